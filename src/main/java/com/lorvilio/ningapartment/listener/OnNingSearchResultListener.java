package com.lorvilio.ningapartment.listener;

/**
 * 搜索结果: group header and room row clicks
 */
public interface OnNingSearchResultListener {
    void onHeadViewClick(int position);

    void onItemClick(int groupPosition, int position);
}
