package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The sort, price, filter and location choices of a product search, written by the filter dialogs
 * and read by the search strategies. sortMode 0 is a search over all stores (sortType), 1 and 2
 * a list inside one store (inStoreSortType). minPrice/maxPrice are the bounds of the price bar,
 * minValue/maxValue the chosen range (a maxValue at maxPrice chooses no upper bound). cityId is
 * the chosen city id (0 none, Integer.MAX_VALUE all cities) and selectedIds its chosen zip codes
 * (null: the whole city). The voucher dialog keeps its choices in city, district (ids, 0 none) and
 * priceRange ({min, max}, null any).
 */
public class FilterDataModel implements Parcelable {
    /** The price bar's upper bound before the real maximum is known. */
    public static final int DEFAULT_MAX_PRICE = 100000;

    public int sortMode;
    public int minPrice;
    public int maxPrice = DEFAULT_MAX_PRICE;
    public int minValue;
    public int maxValue = DEFAULT_MAX_PRICE;
    public int cityId;
    public FilterDataModel$SortType sortType = FilterDataModel$SortType.SORT_TYPE_RELATIVENESS;
    public FilterDataModel$InStoreSortType inStoreSortType = FilterDataModel$InStoreSortType.SORT_TYPE_SALERANK;
    public FilterDataModel$TabType tabType = FilterDataModel$TabType.FILTERDLG_TAB_SORT;
    public EnumSet<FilterDataModel$FilterType> filterTypes = EnumSet.noneOf(FilterDataModel$FilterType.class);
    public List<Integer> selectedIds;
    public int city;
    public int district;
    public int[] priceRange;
    public FilterDataModel$FilterDataChangeListener dataChangeListener;

    /** A model with no choices for a sort mode (0 all stores, 1 and 2 inside a store). */
    public static FilterDataModel fromSortMode(int sortMode) {
        FilterDataModel model = new FilterDataModel();
        model.sortMode = sortMode;
        if (sortMode == 2) {
            model.inStoreSortType = FilterDataModel$InStoreSortType.SORT_TYPE_LATEST_ONSALE;
        }
        return model;
    }

    public void notifyDataChanged() {
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged();
        }
    }

    /** Sets the price bar's upper bound; a chosen maximum at the old bound or above the new one follows it. */
    public void setMaxPrice(int price) {
        if (maxValue == maxPrice || maxValue > price) {
            maxValue = price;
        }
        maxPrice = price;
        if (minValue > maxValue) {
            minValue = minPrice;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeIntArray(new int[] {sortMode, minPrice, maxPrice, minValue, maxValue, cityId,
                sortType.ordinal(), inStoreSortType.ordinal(), tabType.ordinal(), city, district});
        out.writeSerializable(filterTypes);
        out.writeList(selectedIds);
        out.writeInt(selectedIds == null ? 0 : 1);
        out.writeIntArray(priceRange);
    }

    @SuppressWarnings("unchecked")
    FilterDataModel(Parcel in) {
        int[] v = in.createIntArray();
        sortMode = v[0];
        minPrice = v[1];
        maxPrice = v[2];
        minValue = v[3];
        maxValue = v[4];
        cityId = v[5];
        sortType = FilterDataModel$SortType.values()[v[6]];
        inStoreSortType = FilterDataModel$InStoreSortType.values()[v[7]];
        tabType = FilterDataModel$TabType.values()[v[8]];
        city = v[9];
        district = v[10];
        filterTypes = (EnumSet<FilterDataModel$FilterType>) in.readSerializable();
        List<Integer> ids = new ArrayList<>();
        in.readList(ids, Integer.class.getClassLoader());
        selectedIds = in.readInt() == 0 ? null : ids;
        priceRange = in.createIntArray();
    }

    FilterDataModel() {
    }

    public static final Parcelable.Creator<FilterDataModel> CREATOR = new Parcelable.Creator<FilterDataModel>() {
        @Override
        public FilterDataModel createFromParcel(Parcel in) {
            return new FilterDataModel(in);
        }

        @Override
        public FilterDataModel[] newArray(int size) {
            return new FilterDataModel[size];
        }
    };
}
