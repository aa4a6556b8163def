/*
 * Compares titles through the default locale's Collator, so accents and case follow that
 * language's rules rather than raw char codes. The ascending flag only flips the sign of the
 * result.
 */
package at.innsbruck.tourism.utils;

import at.innsbruck.tourism.network.models.ApiDetailModel;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders items by title in the rules of the default locale: true gives A to Z, false Z to A. A
 * missing title counts as empty.
 */
public class SortTitleComparator implements Comparator<ApiDetailModel> {

    private final boolean ascending;
    private final Collator collator = Collator.getInstance();

    public SortTitleComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(ApiDetailModel a, ApiDetailModel b) {
        // A null title is compared as "", which puts it ahead of a title such as "Alpe" when
        // ascending.
        int result = collator.compare(a.title == null ? "" : a.title, b.title == null ? "" : b.title);
        return ascending ? result : -result;
    }
}
