/*
 * Shows the battery-saving modes, four built-in rows followed by custom ones, and lets the user
 * apply, rename, edit, add and delete them through ModeContract.Presenter. Each row is a
 * ModeItemView, kept in modeItems in container order. One shared ModeDialogView with the mode's
 * details is inserted into modeContainer right after the row it belongs to, and its child index is
 * tracked in openedIndex. Row callbacks reach itemListener, which calls the presenter, and the
 * presenter answers through the ModeView methods, which update rows and the detail view.
 */
package com.garnorex.batterymanager.mode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.base.BaseUIActivity;
import com.valrevik.model.model.BatterySaveMode;
import com.valrevik.uilib.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class ModeListActivity extends BaseUIActivity implements ModeItemView.DeleteButtonChangeListener, ModeContract.ModeView {
    private NestedScrollView scrollView;              //滚动视图
    private LinearLayout modeContainer;               //模式容器
    /**
     * Rows in display order: positions 0 to 3 are the built-in rows set up in showModes and later
     * positions are custom modes.
     */
    private List<ModeItemView> modeItems = new ArrayList<>(); //模式子项列表
    /**
     * Child index of the detail view in modeContainer, one more than its row's position in
     * modeItems; -1 means it is not shown.
     */
    private int openedIndex = -1;                     //当前打开的序号,从0开始
    /**
     * Mode to apply once the user returns from the system write-settings screen; -1 means none.
     */
    private long pendingModeId = -1;                  //待应用的模式ID
    private ModeDialogView dialogView;                //模式配置对话视图
    private boolean addButtonVisible = true;          //增加模式按钮是否可见
    private View addModeButtonContainer;              //增加模式按钮的容器
    /**
     * Returned by the scroll view's touch listener, so the scroll view ignores touches while a
     * delete button is open.
     */
    private boolean touchBlocked = false;             //是否阻止触屏事件

    private ModeItemView.ModeItemListener itemListener = new ModeItemView.ModeItemListener() {
        @Override
        public void onItemSelected(ModeItemView itemView) {
            FlurryAgent.logEvent("省电模式 - 应用模式" + modeItems.indexOf(itemView));
            if (itemView.isDeleteButtonShown()) {
                itemView.hideDeleteButton();
            }
            // With askPermission true, a denied permission makes the presenter call
            // showPermissionRequest.
            presenter.openMode(itemView.getModeId(), true);
        }

        @Override
        public void onEditClick(ModeItemView itemView) {
            if (itemView.isDeleteButtonShown()) {
                itemView.hideDeleteButton();
            }
            int index = modeItems.indexOf(itemView);
            // The detail view already sits right after this row, so the edit button toggles
            // between editing and saving instead of moving it.
            if (openedIndex == index + 1 && dialogView != null) {
                //如果已经打开的是本项，则切换编辑状态
                if (dialogView.isEditing()) {
                    //如果当前是编辑状态，那么保存用户的修改
                    showAddButton();
                    hideKeyboard();
                    // The second argument is true only for custom rows, those after the four
                    // built-in ones.
                    itemView.setEditing(false, index > 3);
                    BatterySaveMode mode = dialogView.getMode();
                    //更换标题
                    mode.setName(itemView.getModeEditingName());
                    // A blank or whitespace-only name is replaced by the default untitled name
                    // before it is shown and saved.
                    if (mode.getName().trim().isEmpty()) {
                        mode.setName(getString(R.string.activity_mode_list_no_title_mode));
                    }
                    itemView.setModeName(mode.getName());
                    dialogView.updateMode(false, mode);
                    //保存模式
                    presenter.saveMode(mode);
                    //如果该模式已经运用，那么同步运用该模式
                    if (itemView.isRadioButtonChecked()) {
                        presenter.openMode(mode.modeId, true);
                        removeDialogView();
                    }
                } else {
                    //切换编辑状态
                    hideAddButton();
                    itemView.setEditing(true, index > 3);
                    //如果有个更新的值，那么更新
                    dialogView.updateMode(true, presenter.getMode(itemView.getModeId()));
                }
            } else {
                //删除原先的详细窗口
                removeDialogView();
                //打开本项的详细窗口
                itemView.setEditing(true, index > 3);
                hideAddButton();
                // Any other row's detail view was removed above, so the view opens in editing mode
                // in this row's slot.
                showDialogAt(index + 1, presenter.getMode(itemView.getModeId()), true);
            }
        }

            private void hideKeyboard() {
                // The focused view's window token is needed to hide the keyboard, so nothing is
                // done when no view has focus.
                View v = getCurrentFocus();
                if (v != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onDeleteClick(ModeItemView itemView) {
                // The presenter deletes the stored mode and then calls onModeDeleted to drop the
                // row; the block set while the delete button was open is lifted.
                presenter.deleteMode(itemView.getModeId());
                touchBlocked = false;
            }

            @Override
            public void onNameFocusChanged(ModeItemView itemView, boolean focused) {
                if (focused) {
                    // Scrolls to the row's top edge so the name being edited stays visible.
                    scrollView.smoothScrollTo(0, (int) itemView.getY());
                }
            }

        @Override
        public void onItemClick(ModeItemView itemView) {
            // Acts as a toggle: the detail view is always removed, then reopened read-only only if
            // it did not belong to this row. Example: tapping row 2 with openedIndex 3 closes it;
            // with openedIndex 5 it moves to 3.
            int index = modeItems.indexOf(itemView);
            int old = openedIndex;
            removeDialogView();
            //打开本项的详细窗口
            if (old != index + 1) {
                showDialogAt(index + 1, presenter.getMode(itemView.getModeId()), false);
            }
            ModeItemView expandedItem = findExpandedItem();
            if (expandedItem != null) {
                expandedItem.setEditing(false, false);
            }
            //显示增加模式按钮
            showAddButton();
        }
    };

    private ModeContract.Presenter presenter = new ModePresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_list);
        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.activity_main_mode));
        actionBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        actionBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addModeButtonContainer = findViewById(R.id.add_mode_button_container);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks the event as handled here, so the scroll view does not
                // scroll while touchBlocked is set.
                return touchBlocked;
            }
        });
        dialogView = new ModeDialogView(this);
        modeContainer = (LinearLayout) findViewById(R.id.mode_container);
        // Attached after every view field the ModeView callbacks use has been assigned.
        attachPresenter(presenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending mode is retried with askPermission false, so a still-denied permission does
        // not prompt again; clearing the ID makes the retry run once.
        if (pendingModeId >= 0) {
            presenter.openMode(pendingModeId, false);
            pendingModeId = -1;
        }
    }

    /**
     * 移除对话视图，如果该视图已打开的话
     * @return 如果移除了，返回true
     */
    private boolean removeDialogView() {
        // The return value tells onBackPressed whether a detail view was closed.
        if (openedIndex < 0) {
            return false;
        }
        modeContainer.removeViewAt(openedIndex);
        openedIndex = -1;
        return true;
    }

    /**
     * 将对话视图移到指定的位置
     * @param index 指定的位置
     * @param mode 对应的模式
     */
    private void showDialogAt(int index, BatterySaveMode mode, boolean initEditing) {
        //如果之前的位置就是想要移动到的位置，那么什么都不做
        if (openedIndex == index || index < 0) {
            return;
        }

        // The detail view is filled first, then taken from its old slot and added at the new child
        // index.
        dialogView.updateMode(initEditing, mode);
        //移除之前的所有详细窗口
        removeDialogView();

        //显示当前的详细窗口
        modeContainer.addView(dialogView, index);
        openedIndex = index;
    }



    /**
     * 点击了增加模式按钮
     */
    public void clickAddMode(View view) {
        removeDialogView();
        scrollView.fullScroll(View.FOCUS_DOWN);
        // The default name is numbered by custom-row count plus one: with four built-in rows and
        // two custom ones, modeItems.size() is 6 and the suffix is 3.
        BatterySaveMode m = presenter.createMode(getString(R.string.activity_mode_list_no_title_mode) + (modeItems.size() - 3));
        if (m == null) {
            showToast(R.string.unknown_error);
        } else {
            // Same title as passed to createMode, since modeItems has not grown yet.
            ModeItemView itemView = new ModeItemView(this)
                    .bind(m.modeId, true, true, getString(R.string.activity_mode_list_no_title_mode) + (modeItems.size() - 3),
                            null, R.drawable.icon_mode_default, itemListener);
            itemView.setOnDeleteButtonChangeListener(this);
            modeItems.add(itemView);
            //添加到viwe中
            modeContainer.addView(itemView, modeContainer.getChildCount() - 1);
            FlurryAgent.logEvent("省电模式 - 添加自定义模式");
        }
    }

    @Override
    public void onModeSelected(long modeId) {
        //更新项的选中状态
        for (ModeItemView item : modeItems) {
            if (modeId == item.getModeId()) {
                item.setRadioButtonChecked(true);
                item.setEditing(false, false);
                //同步更新原先已经打开的详细窗口
                if (openedIndex >= 0 && !dialogView.isEditing()) {
                    BatterySaveMode mode = presenter.getMode(dialogView.getModeId());
                    dialogView.updateMode(false, mode);
                }
            } else {
                item.setRadioButtonChecked(false);
            }
        }
    }

    @Override
    public void showPermissionRequest(final long modeId) {
        // Radios are cleared because the mode was not applied.
        for (int i = 0; i < modeItems.size(); i++) {
            modeItems.get(i).setRadioButtonChecked(false);
        }
        new AlertDialog.Builder(ModeListActivity.this)
                .setTitle(R.string.message)
                .setMessage(R.string.activity_mode_list_request_permission_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Kept for onResume, which applies it when the user comes back.
                        pendingModeId = modeId;
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package URI makes the settings screen open this app's own entry.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void showError() {
        Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onModeDeleted(long modeId) {
        // The ID must belong to a row; indexOfMode returns -1 otherwise.
        int index = indexOfMode(modeId);
        // The add button was hidden while this row was edited, so it is brought back.
        if (modeItems.get(index).isEditing()) {
            showAddButton();
        }
        modeItems.remove(index);
        //如果正在删除的项已经展开，那么直接关闭
        if (openedIndex == index + 1) {
            removeDialogView();
        }
        //移除界面上的项
        if (openedIndex > 0 && openedIndex <= index) {
            // A detail view ahead of the row shifts its child index up by one. Example: detail
            // view at child 2, removing row 4 removes child 5 and openedIndex stays 2.
            index++;
        }
        modeContainer.removeViewAt(index);
        //如果本项比展开项早
        if (index < openedIndex) {
            // A detail view after the removed row moves up one child. Example: openedIndex 6,
            // removing row 4 at child 4 leaves it at 5.
            openedIndex--;
        }
    }

    @Override
    public void showModes(List<BatterySaveMode> list) {
        //清空用户模式
        while (modeContainer.getChildCount() > 5) {
            // Children past the first five are custom rows, removed one by one at child 4 until
            // the four built-in rows and the last child remain.
            modeContainer.removeViewAt(4);
        }
        modeItems.clear();
        // The built-in rows come from the layout and get the fixed IDs 0 to 3 below.
        modeItems.add((ModeItemView) findViewById(R.id.smart_mode_item));
        modeItems.add((ModeItemView) findViewById(R.id.prolong_mode_item));
        modeItems.add((ModeItemView) findViewById(R.id.sleep_mode_item));
        modeItems.add((ModeItemView) findViewById(R.id.mine_mode_item));
        //初始化视图结构
        ((ModeItemView) findViewById(R.id.smart_mode_item)).bind(0,
                false, false, getString(R.string.activity_mode_list_smart_mode),
                getString(R.string.activity_mode_list_smart_mode_prompt), R.drawable.icon_mode_smart, itemListener);
        ((ModeItemView) findViewById(R.id.prolong_mode_item)).bind(1,
                false, false, getString(R.string.activity_mode_list_prolong_mode),
                getString(R.string.activity_mode_list_prolong_mode_prompt), R.drawable.icon_mode_prolong, itemListener);
        ((ModeItemView) findViewById(R.id.sleep_mode_item)).bind(2,
                false, false, getString(R.string.activity_mode_list_sleep_mode),
                getString(R.string.activity_mode_list_sleep_mode_prompt), R.drawable.icon_mode_sleep, itemListener);
        ((ModeItemView) findViewById(R.id.mine_mode_item)).bind(3,
                true, false, getString(R.string.activity_mode_list_my_mode),
                getString(R.string.activity_mode_list_my_mode_prompt), R.drawable.icon_mode_mine, itemListener);
        //自定义模式
        for (int i = 4; i < list.size(); i++) {
            // List entries 0 to 3 are skipped as the built-in modes; each later entry becomes a
            // custom row, so a list of 6 adds two rows.
            BatterySaveMode mode = list.get(i);
            ModeItemView item = new ModeItemView(this)
                    .bind(mode.modeId, true, true, mode.name,
                            null, R.drawable.icon_mode_default, itemListener);
            modeItems.add(item);
            modeContainer.addView(item, modeContainer.getChildCount() - 1);
        }
        for (ModeItemView item :
                modeItems) {
            // Every row, built-in or custom, reports its swipe state to onSwipeStateChanged.
            item.setOnDeleteButtonChangeListener(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击时收起删除按钮
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A press outside the row whose delete button is shown only hides that button and is
            // not passed to the window's views.
            ModeItemView touchedItem = findTouchedItem();
            if (touchedItem != null) {
                int[] position = new int[2];
                touchedItem.getLocationOnScreen(position);
                // Compares the press against the row's on-screen top-left corner plus its width
                // and height, edges excluded.
                boolean inChild = ev.getX() > position[0] && ev.getX() < position[0] + touchedItem.getWidth()
                        && ev.getY() > position[1] && ev.getY() < position[1] + touchedItem.getHeight();
                if (!inChild) {
                    touchedItem.hideDeleteButton();
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showAddButton() {
        // The flag keeps repeated calls from restarting the animation; hiding slides the container
        // down by its own height.
        if (!addButtonVisible) {
            addButtonVisible = true;
            addModeButtonContainer.animate().translationY(0f);
        }
    }

    private void hideAddButton() {
        if (addButtonVisible) {
            addButtonVisible = false;
            addModeButtonContainer.animate().translationY(addModeButtonContainer.getHeight());
        }
    }

    @Override
    public void onSwipeStateChanged(boolean deleteButtonOpen) {
        // Set while a delete button is open, cleared when it closes or a delete is clicked.
        touchBlocked = deleteButtonOpen;
    }

    /**
     * 寻找已点击的按钮
     * @return 找到的按钮，如果找到，否则null
     */
    private ModeItemView findTouchedItem() {
        for (ModeItemView item :
                modeItems) {
            // Returns the first row whose delete button is shown, not the row under the touch.
            if (item.isDeleteButtonShown()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 寻找已展开的项目
     * @return 找到的项目，如果找到，否则null
     */
    private ModeItemView findExpandedItem() {
        for (ModeItemView item : modeItems) {
            if (item.isEditing()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time: the delete button, then the editing row, then the
        // detail view, and only then the screen.
        ModeItemView touchedItem = findTouchedItem();
        if (touchedItem != null) {
            touchedItem.hideDeleteButton();
            return;
        }
        ModeItemView expandedItem = findExpandedItem();
        if (expandedItem != null) {
            expandedItem.setEditing(false, false);
            showAddButton();
            return;
        }
        if (!removeDialogView()) {
            finish();
        }
    }

    private int indexOfMode(long modeId) {
        // Position in modeItems, not in modeContainer; -1 if no row has the ID.
        int i = 0;
        for (ModeItemView item : modeItems) {
            if (item.getModeId() == modeId) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
