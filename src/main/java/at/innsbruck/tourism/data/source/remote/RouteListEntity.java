/*
 * Holds a route list response: a status code, an optional error message and the routes, which Gson
 * reads from code, errormessage and listresponse.
 */
package at.innsbruck.tourism.data.source.remote;

import android.text.TextUtils;

import at.innsbruck.tourism.domain.interfaces.RouteList;
import at.innsbruck.tourism.network.models.Route;

import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiModel;

import java.util.ArrayList;
import java.util.List;

public final class RouteListEntity extends ApiModel implements RouteList {

  @SerializedName("code")
  private int code;

  @SerializedName("errormessage")
  private String error;

  @Override
  public String toString() {
    return "RouteListEntity{" +
      "code=" + code +
      (TextUtils.isEmpty(error) ? "" : ", error='" + error + '\'') +
      ", routes=" + routes +
      '}';
  }

  @SerializedName("listresponse")
  private ArrayList<Route> routes=new ArrayList<>();

  @Override public int code() {
    return code;
  }

  @Override public String error() {
    return error;
  }


  @Override public List<Route> routes() {
    // Returns a copy, so callers cannot change the entity's own list.
    return new ArrayList<>(routes);
  }
}
