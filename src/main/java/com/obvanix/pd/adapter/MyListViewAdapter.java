/*
 * Adapts a list of PdAccBean that the owner can swap through setList. Each row shows the account
 * name, an icon chosen from the account type and a delete view whose click passes the row position
 * to the listener. Rows are recycled through convertView, so every getView call rebinds the text,
 * the icon and the delete click.
 */
package com.obvanix.pd.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import java.util.List;

/**
 * Rows of the saved-accounts list: type icon, account name and a delete view
 * (id pd_sdk_user_spinner_delete) that reports to the deleteLisenter.
 */
public class MyListViewAdapter extends BaseAdapter {

    public interface deleteLisenter {
        void deleteAccount(View view, int position);
    }

    private final Activity mActivity;
    private List<PdAccBean> mList;
    private final deleteLisenter mListener;

    public MyListViewAdapter(Activity activity, List<PdAccBean> list, deleteLisenter listener) {
        mActivity = activity;
        mList = list;
        mListener = listener;
    }

    /**
     * notifyDataSetChanged makes the list view rebind its rows from the new list.
     */
    public void setList(List<PdAccBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getView for one.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift after a row is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it; the list view attaches it.
            row = LayoutInflater.from(mActivity).inflate(ResourcesUtil.getLayout("pd_pdbase_account_item"), parent, false);
        }
        PdAccBean bean = mList.get(position);
        TextView name = (TextView) row.findViewById(ResourcesUtil.getId("pd_pdbase_account_item_name"));
        ImageView icon = (ImageView) row.findViewById(ResourcesUtil.getId("pd_pdbase_account_item_icon"));
        View delete = row.findViewById(ResourcesUtil.getId("pd_sdk_user_spinner_delete"));

        name.setText(bean.getmAcc());
        icon.setImageResource(ResourcesUtil.getDrawable(iconName(bean.getAccountType())));
        // A new listener is created on each bind and captures this call's position, so a recycled
        // row never reports its old position.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.deleteAccount(v, position);
                }
            }
        });
        return row;
    }

    /**
     * Only three types have their own icon; "cu_acc_type" from phone registration, an unknown type
     * or null all fall through to the generic account icon.
     */
    private static String iconName(String type) {
        if ("em_acc_type".equals(type)) {
            return "pd_sdk_dialog_spinner_em_up";
        } else if ("fb_acc_type".equals(type)) {
            return "pd_sdk_dialog_spinner_fb_up";
        } else if ("gp_acc_type".equals(type)) {
            return "pd_sdk_dialog_spinner_gp_up";
        }
        return "pd_sdk_dialog_spinner_account_up";
    }
}
