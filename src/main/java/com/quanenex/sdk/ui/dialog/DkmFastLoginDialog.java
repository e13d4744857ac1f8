/*
 * Offers one-tap login with an account saved on the device, plus a drop-down for choosing among
 * saved accounts and deleting them. initPopView loads every saved user, selects the first, and
 * builds a popup list whose adapter shares that same list. Picking a row updates mUserData and
 * mSelectPosition; deleting one removes it from the database and the list and re-picks the
 * selection. Login sends the selected account to LoginController.tokenLogin and closes only on
 * success, while "other login" swaps to the full login dialog.
 */
package com.quanenex.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.sql.DbHelper;
import cc.sylerel.openapi.framework.sql.UserData;
import cc.sylerel.openapi.framework.ui.dialog.DkmBaseDialog;
import cc.sylerel.openapi.framework.util.DisplayUtil;
import cc.sylerel.openapi.framework.util.ResourcesUtil;

import com.quanenex.sdk.controller.LoginController;

import java.util.List;

public class DkmFastLoginDialog extends DkmBaseDialog {

    /**
     * The account that login will use; it becomes null once every saved account has been deleted,
     * which turns login into a no-op.
     */
    private UserData mUserData;
    private PopupWindow popView;
    /**
     * Index of mUserData within the adapter's list. It starts at 0 to match the first user picked
     * in initPopView and must be kept in step whenever rows are removed.
     */
    private int mSelectPosition;
    private TextView tvUsername;
    private ImageView ivMore;

    public DkmFastLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_fast_login";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvUsername = (TextView) findViewById("tv_username");
        findViewById("btn_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById("tv_other_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new DkmLoginDialog(getContext()).show();
            }
        });
        ivMore = (ImageView) findViewById("iv_more");
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popView != null) {
                    if (!popView.isShowing()) {
                        popView.showAsDropDown(tvUsername);
                        // The popup was created while the name view may not yet have been laid
                        // out, so its width could be 0. This call resizes it to the view's current
                        // width and 100 dp tall each time it opens.
                        popView.update(tvUsername.getWidth(), DisplayUtil.dp2px(getContext(), 100.0F));
                    } else {
                        popView.dismiss();
                    }
                }
            }
        });
        initPopView();
    }

    private void initPopView() {

        // Requires at least one saved user: on an empty list get(0) throws, so this dialog must
        // only be opened when a saved account exists.
        List<UserData> dataList = DbHelper.getInstance().getAllUser();
        mUserData = dataList.get(0);
        tvUsername.setText(mUserData.username);
        // The adapter keeps this same list object, so its removals are also what onItemClick later
        // reads through getItem.
        MyAdapter dropDownAdapter = new MyAdapter(getContext(), dataList);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setPadding(1, 1, 1, 1);
        ListView listView = new ListView(getContext());
        frameLayout.addView(listView);
        listView.setCacheColorHint(0xf3f3f3);
        listView.setDivider(new ColorDrawable(Color.parseColor("#f3f3f3")));
        listView.setDividerHeight(1);
        listView.setFocusable(false);
        listView.setAdapter(dropDownAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectPosition = position;
                mUserData = (UserData) parent.getAdapter().getItem(position);
                tvUsername.setText(mUserData.username);
                popView.dismiss();
            }
        });
        popView = new PopupWindow(frameLayout, tvUsername.getWidth(), DisplayUtil.dp2px(getContext(), 100.0F), true);
        // Being focusable and outside-touchable with a background set, the popup closes when the
        // user taps outside it.
        popView.setFocusable(true);
        popView.setOutsideTouchable(true);
        int popImg = ResourcesUtil.getDrawableId(getContext(), "dkm_pop_bg");
        Drawable popDraw = getContext().getResources().getDrawable(popImg);
        popView.setBackgroundDrawable(popDraw);
    }

    private void login() {
        // With no selected account the button does nothing; after a failed token login the dialog
        // stays open.
        if (mUserData != null) {
            LoginController.tokenLogin(getContext(), mUserData, new ControllerCallback() {
                @Override
                public void loadDone(boolean isSuccess, Object object) {
                    if (isSuccess) {
                        dismiss();
                    }
                }
            });
        }
    }

    private class MyAdapter extends BaseAdapter {

        private Context mContext;
        private List<UserData> mDataList;

        MyAdapter(Context context, List<UserData> dataList) {
            mContext = context;
            mDataList = dataList;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call inflates a fresh row. The delete icon captures this row's position, which
         * stays valid because every removal calls notifyDataSetChanged and the rows are rebuilt.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "dkm_list_login_item"), null);
            final UserData item = mDataList.get(position);
            ImageView logo = view.findViewById(ResourcesUtil.getViewId(mContext, "iv_logo"));
            setLogo(logo, item.type);
            TextView tvUsername = view.findViewById(ResourcesUtil.getViewId(mContext, "tv_username"));
            tvUsername.setText(item.username);
            view.findViewById(ResourcesUtil.getViewId(mContext, "iv_delete")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeUser(position);
                }
            });
            return view;
        }

        private void setLogo(ImageView logo, String userType) {
            // Switching on a String throws if type is null, so every saved user needs a type. "1"
            // shows the account icon, "2" the phone icon, and any other value the guest icon.
            switch (userType) {
                case "1":// 账号登录
                    logo.setImageResource(ResourcesUtil.getDrawableId(mContext, "dkm_icon_user"));
                    break;
                case "2":// 手机号登录
                    logo.setImageResource(ResourcesUtil.getDrawableId(mContext, "dkm_icon_mobile"));
                    break;
                default:// 游客登录
                    logo.setImageResource(ResourcesUtil.getDrawableId(mContext, "dkm_icon_guest"));
                    break;
            }
        }

        /**
         * Deletion happens only after the user confirms; Cancel just closes the prompt.
         */
        private void removeUser(final int position) {
            final UserData item = mDataList.get(position);
            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确认删除账号"
                    + item.username + "及相关信息").setNegativeButton("取消", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    enterRemove(item, position);
                }
            }).show();
        }

        private void enterRemove(UserData item, int position) {
            // The database row and the in-memory entry are removed together, so the drop-down and
            // the stored accounts stay in step.
            DbHelper.getInstance().removeUser(item);
            mDataList.remove(position);
            // With the last account gone, the placeholder text is shown, the arrow stops opening
            // the popup, and mUserData is cleared so login does nothing.
            if (mDataList.size() == 0) {
                tvUsername.setText("暂无相关账号记录");
                ivMore.setClickable(false);
                mUserData = null;
                popView.dismiss();
            } else {
                // 如果是删除当前显示的账号，则重新更新显示用户名并切换下一个用户
                if (position == mSelectPosition) {
                    // the next user has shifted into the removed slot
                    if (mSelectPosition == mDataList.size()) mSelectPosition--;
                    // For example, in [a, b, c] with b selected, deleting b selects c at index 1;
                    // with c selected, deleting c moves the index from 2 back to 1 and selects b.
                    mUserData = mDataList.get(mSelectPosition);
                    tvUsername.setText(mUserData.username);
                } else if (position < mSelectPosition) {
                    mSelectPosition--;
                }
            }
            notifyDataSetChanged();
        }
    }
}
