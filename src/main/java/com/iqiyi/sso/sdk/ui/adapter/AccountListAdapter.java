/*
 * Backs the picker list with its own list of IQIYIAccount, filled by setAccounts and emptied by
 * release. Each row is a vertical LinearLayout of two TextViews built in code, with no layout
 * resource.
 */
package com.iqiyi.sso.sdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.sso.sdk.model.IQIYIAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号列表（ShowAccountListActivity）：每行为账号的昵称（没有时为账号名）和账号名。
 */
public class AccountListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * An internal list that setAccounts fills item by item, so the caller's list object is not
     * kept.
     */
    private final List<IQIYIAccount> accounts = new ArrayList<IQIYIAccount>();

    public AccountListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 换成这些账号（IQIYIAccount）
     */
    public void setAccounts(List list) {
        accounts.clear();
        // A null list simply leaves the adapter empty.
        if (list != null) {
            for (Object item : list) {
                // The parameter is a raw List, so any element that is not an IQIYIAccount is
                // dropped.
                if (item instanceof IQIYIAccount) {
                    accounts.add((IQIYIAccount) item);
                }
            }
        }
        // Views are refreshed only after the whole replacement is done.
        notifyDataSetChanged();
    }

    /**
     * 界面销毁时清空
     */
    public void release() {
        // This clears the data without calling notifyDataSetChanged.
        accounts.clear();
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public IQIYIAccount getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a LinearLayout from createRow, where child 0
        // shows the display name and child 1 the account name.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : createRow();
        IQIYIAccount account = getItem(position);
        String nick = account.getUserNick();
        ((TextView) row.getChildAt(0)).setText(TextUtils.isEmpty(nick) ? account.getAccountName() : nick);
        ((TextView) row.getChildAt(1)).setText(account.getAccountName());
        return row;
    }

    private LinearLayout createRow() {
        // Converts 12dp to pixels for the current screen; at density 2.0 this gives 24, and the
        // cast truncates any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(context);
        // The first line is 16sp and the second is 12sp, so the display name stands out above the
        // account name.
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView account = new TextView(context);
        account.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        row.addView(name);
        row.addView(account);
        return row;
    }
}
