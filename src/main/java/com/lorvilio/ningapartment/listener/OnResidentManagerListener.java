package com.lorvilio.ningapartment.listener;

/**
 * 住户管理: edit and delete
 */
public interface OnResidentManagerListener {
    void onItemUpdateClick(int position);

    void onItemDeleteClick(int position);
}
