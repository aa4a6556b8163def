/*
 * Turns each JSON item into the model class matching its numeric type id, so Gson fills a typed
 * subclass where an ApiModel is declared. getApiItem receives a type id that has already been
 * read. It only maps that id to a class and lets Gson parse the element.
 */
package at.innsbruck.tourism.data.source.remote;

import at.innsbruck.tourism.network.models.ApiModel;
import at.innsbruck.tourism.network.models.Card;
import at.innsbruck.tourism.network.models.Event;
import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Hotel;
import at.innsbruck.tourism.network.models.Mask;
import at.innsbruck.tourism.network.models.Poi;
import at.innsbruck.tourism.network.models.Restaurant;
import at.innsbruck.tourism.network.models.Route;
import at.innsbruck.tourism.network.models.Shop;
import at.innsbruck.tourism.network.models.Sight;
import at.innsbruck.tourism.network.models.Tour;
import at.innsbruck.tourism.network.models.Transport;
import at.innsbruck.tourism.network.models.Video;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.melvitra.support.webservices.GenericApiModelDeserializer;

final class ApiModelDeserializer extends GenericApiModelDeserializer<ApiModel> {

  // type ids as delivered by the API
  protected ApiModel getApiItem(JsonElement json, Gson gson, int type) {
    // Each TYPE must be a distinct compile-time constant, since Java rejects duplicate case
    // labels; adding a model means adding its case here.
    switch (type) {
      case Card.TYPE:
        return gson.fromJson(json, Card.class);
      case Event.TYPE:
        return gson.fromJson(json, Event.class);
      case Hotel.TYPE:
        return gson.fromJson(json, Hotel.class);
      case Poi.TYPE:
        return gson.fromJson(json, Poi.class);
      case Route.TYPE:
        return gson.fromJson(json, Route.class);
      case Restaurant.TYPE:
        return gson.fromJson(json, Restaurant.class);
      case Shop.TYPE:
        return gson.fromJson(json, Shop.class);
      case Sight.TYPE:
        return gson.fromJson(json, Sight.class);
      case Tour.TYPE:
        return gson.fromJson(json, Tour.class);
      case Video.TYPE:
        return gson.fromJson(json, Video.class);
      case Mask.TYPE:
        return gson.fromJson(json, Mask.class);
      case Filter.TYPE:
        return gson.fromJson(json, Filter.class);
      case Transport.TYPE:
        return gson.fromJson(json, Transport.class);
      // Any type id not listed, for example a new one the app does not know, is parsed as a plain
      // ApiModel rather than failing.
      default:
        return gson.fromJson(json, ApiModel.class);
    }
  }
}
