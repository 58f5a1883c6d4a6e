/*
 * Collects details for a new merchant and submits them as a single report request. onCreate
 * prefills the city and an area-code phone prefix, builds the business-hours popup, and loads the
 * category tree from the local cache, prefilling the name from the launching intent's
 * "input_text". The category button opens a FilterListView overlay from local data, or sends a
 * category query whose answer arrives in onTaskFinished, which reloads and opens the list. Tags
 * come from a checkable dialog, hours from the popup, and a picture from a picker activity whose
 * result lands in onActivityResult. Save joins all fields into one '~'-separated, URL-encoded
 * parameter; back closes the overlay first, then asks before discarding entered data.
 */
package com.mirora.ui.more;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.map.MapEngine;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterData;
import com.mirora.model.FilterGroupPair;
import com.mirora.model.FilterNode;
import com.mirora.model.FilterOption;
import com.mirora.model.ReportRequest;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.common.AddPictureActivity;
import com.mirora.util.DialogUtil;
import com.mirora.widget.CheckableArrayAdapter;
import com.mirora.widget.FilterCallback;
import com.mirora.widget.FilterListView;
import com.mirora.widget.TimeListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AddMerchantActivity extends BaseActivity implements View.OnClickListener,
        FilterCallback {

    // 分类
    private Button categoryButton;

    // 名称
    private EditText nameEdit;

    // 选择城市
    private Button cityButton;

    // 地址
    private EditText addressEdit;

    // 电话
    private EditText phoneEdit;

    // 额外信息
    private EditText extraEdit;

    // 选择环境
    Button tagsButton;

    // 营业时间
    private Button hoursButton;

    // 提交上来的图片
    String picturePath;

    // 提交的图片按钮
    ImageButton pictureButton;

    // 删除图片按钮
    Button deletePictureButton;

    // 图片提示
    TextView pictureHintText;

    /**
     * Secondary hint under the picture button; it switches between the upload and clear texts
     * together with pictureHintText whenever a picture is set or removed.
     */
    TextView pictureSubHintText;

    // 商户描述
    private EditText descriptionEdit = null;

    // 选择营业时间Popup
    private View timePopupContent;

    /**
     * Created lazily on the first hours-button tap and reused afterwards; the confirm button and
     * onPause close it through dismissTimePopup.
     */
    protected PopupWindow timePopup;

    /**
     * Both lists live inside timePopupContent; their hour and minute indexes are copied into
     * startHour..endMinute on confirm and restored from those fields each time the popup opens.
     */
    TimeListView startTimeList, endTimeList;

    private Button timeConfirmButton;

    // 滚动视图
    private ScrollView scrollView;

    // 加载等待Dialog
    private Dialog loadingDialog = null;

    // 商户类别列表
    private List categoryData;

    /**
     * Overlays the form while visible, and that visibility decides whether back or the left button
     * closes the list or leaves the screen.
     */
    private FilterListView categoryList;

    // 电话的前缀
    private String phonePrefix;

    /**
     * Tag labels from R.array.tags_options, loaded once with the first entry moved to the end;
     * optionChecked is indexed the same way.
     */
    String[] optionNames;

    /**
     * The same array object is given to optionAdapter, so rewriting its entries and calling
     * notifyDataSetChanged updates the checkmarks in the dialog.
     */
    boolean[] optionChecked;

    /**
     * Built on the first tags tap and then reused, so optionAdapter keeps pointing at the same
     * optionNames and optionChecked arrays across openings.
     */
    Dialog optionDialog;

    CheckableArrayAdapter optionAdapter;

    // 默认全部选中
    int selectedDays = 0x7f;

    // 营业时间
    private int startHour = 12, startMinute = 2, endHour = 24, endMinute = 2;

    /**
     * 加载商户类别
     * 
     * @param prefillName 是否根据Intent传递过来的Text预填写名称
     * @return 是否加载成功
     */
    private boolean loadCategoryData(boolean prefillName) {
        // 加载本地数据
        DataQuery.prepareCache("1", "0",
                AppState.getCity().getId());
        // prepareCache runs first so that getAreaFilterGroup reads data for the current city; a
        // null result means nothing is cached locally, and the method reports failure unless
        // categoryData was built earlier.
        FilterGroupPair localFilterGroupPair = DataQuery.getAreaFilterGroup();
        boolean isLoadSuccess = false;
        FilterNode topFilterNode = null;

        // Once built, categoryData is reused as is and not rebuilt; only the name prefill further
        // down runs again.
        if (categoryData != null && categoryData.size() > 0) {
            isLoadSuccess = true;
            topFilterNode = (FilterNode) categoryData.get(0);
        } else if (localFilterGroupPair != null) {
            isLoadSuccess = true;
            // 根据本地数据构建分类树
            List headTagList = new ArrayList();
            List leftList = localFilterGroupPair.getLeftOptions();
            if (leftList != null) {
                for (int i = 0, size = leftList.size(); i < size; i++) {
                    FilterOption filterOption = (FilterOption) leftList.get(i);
                    headTagList.add(filterOption);
                }
            }

            // idList holds 0 for the all-categories entry followed by each left option's id in
            // list order, so options with ids 5 and 9 give [0, 5, 9].
            List<Long> idList = new ArrayList<Long>();
            // 全部大类ID为0
            idList.add((long) 0);

            for (int i = 0, size = headTagList.size(); i < size; i++) {
                FilterOption filterOption = (FilterOption) headTagList
                        .get(i);
                idList.add((long) filterOption.getId());
            }

            // Level 0 Begin
            String entireCategoryLocm = getString(R.string.all_category);
            // The returned root's children are the level-1 groups, each holding level-2 item
            // children, which is the shape the loops below and onTextSelected walk.
            topFilterNode = DataQuery.buildFilterTree(activity, idList, localFilterGroupPair.getTitle(), headTagList,
                    (byte) 18, false);

            // 移去全部分类
            FilterNode firstFilterNode = (FilterNode) topFilterNode.getChildren().remove(0);
            // 设置为全部分类文本
            firstFilterNode.getFilter().setName(entireCategoryLocm);
            // The first child built by buildFilterTree was removed just above and renamed to the
            // all-categories text; it is appended back after the loop, so it ends up last among
            // the level-1 nodes instead of first.
            List<FilterNode> level1List = topFilterNode.getChildren();
            // Level 1 Begin
            for (int j = 0, size1 = level1List.size(); j < size1; j++) {
                FilterNode level1FilterNode = level1List.get(j);
                List<FilterNode> level2List = level1FilterNode.getChildren();
                // 结点内容有效
                if (level2List.size() > 0) {
                    // Level 2 Begin
                    // 复制最后一个结点作为全部分类
                    FilterNode level2FilterNode = level2List.get(level2List
                            .size() - 1);
                    // A copy of the group's last child is renamed and appended, so the original
                    // item keeps its own name and every group with at least one item ends with an
                    // all-categories item.
                    level2FilterNode = level2FilterNode.copy();
                    FilterOption level2Option = level2FilterNode.getFilter();
                    level2Option.setName(entireCategoryLocm);
                    // Each group's added item gets an id that differs by group index: index 0
                    // gives Integer.MIN_VALUE + 1 and index 2 gives Integer.MIN_VALUE + 3.
                    level2Option.setId(Integer.MIN_VALUE + j + 1);
                    level2List.add(level2FilterNode);
                    // Level 2 End
                }
            }
            // Level 1 End

            firstFilterNode.setSelected(false);
            // Added only after the loop, so this moved node receives no all-categories child of
            // its own, even if it has children.
            level1List.add(firstFilterNode);
            // Level 0 End

            categoryData = new ArrayList<Object>();
            categoryData.add(topFilterNode);

            // Passes this activity as the callback, so picks and clears in the list come back
            // through onTextSelected and onClear.
            categoryList.setDataWithOptions(categoryData, (byte) 18, this,
                    false, false, logTag);

        }

        // 根据Intent传递过来的Text预填写名称区域，分类名称不作为商户名称
        if (prefillName) {
            // Prefill is requested only from onCreate; text equal to any level-1 or level-2
            // category name is dropped, so a category search term does not become the merchant
            // name.
            Intent intent = getIntent();
            if (intent != null) {
                // 当前文本
                String text = intent.getStringExtra("input_text");
                if (text != null) {
                    text = text.trim();
                    if (topFilterNode != null) {
                        List<FilterNode> groupFilterNodeList = topFilterNode
                                .getChildren();
                        int groupFilterNodeListSize = groupFilterNodeList
                                .size();
                        for (int j = 0; j < groupFilterNodeListSize; j++) {
                            FilterNode groupFilterNod = groupFilterNodeList
                                    .get(j);
                            List<FilterNode> itemFilterNodeList = groupFilterNod
                                    .getChildren();
                            int itemFilterNodeListSize = itemFilterNodeList
                                    .size();
                            for (int k = 0; k < itemFilterNodeListSize; k++) {
                                FilterNode itemFilterNode = itemFilterNodeList
                                        .get(k);
                                // The comparison is exact and case-sensitive after trimming; input
                                // " Cafe " becomes "Cafe" and is dropped only if a node is named
                                // exactly "Cafe".
                                if (itemFilterNode.getFilter().getName()
                                        .equals(text)) {
                                    text = null;
                                    break;
                                }
                            }

                            // text may already be null from the inner loop; String.equals(null)
                            // returns false, so this check leaves that null in place and the loop
                            // then stops.
                            if (groupFilterNod.getFilter().getName().equals(text)) {
                                // 文本是分类名称，不能添加
                                text = null;
                            }
                            if (text == null) {
                                break;
                            }

                        }
                    }
                    // append keeps anything already in the name field instead of replacing it.
                    if (!TextUtils.isEmpty(text)) {
                        nameEdit.append(text);
                    }
                }
            }
        }
        return isLoadSuccess;
    }

    /**
     * 显示输入界面
     */
    private void showEditState() {
        // Restores the form title and shows the save button, which showCategoryList hides.
        titleView.setText(R.string.add_merchant_title);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * 确认退出
     */
    private void confirmExit() {
        // Checks the fields in order and stops at the first one with content. The phone field
        // counts only when it differs from phonePrefix, so the auto-filled area code alone does
        // not trigger the prompt.
        boolean isShowConfirm = false;
        String str = nameEdit.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            isShowConfirm = true;
        }
        if (!isShowConfirm) {
            str = categoryButton.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                isShowConfirm = true;
            }
        }
        if (!isShowConfirm) {
            str = addressEdit.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                isShowConfirm = true;
            }
        }
        if (!isShowConfirm) {
            str = phoneEdit.getText().toString();
            if (!str.equals(phonePrefix)) {
                isShowConfirm = true;
            }
        }
        if (!isShowConfirm) {
            str = extraEdit.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                isShowConfirm = true;
            }
        }
        if (!isShowConfirm) {
            str = tagsButton.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                isShowConfirm = true;
            }
        }
        if (!isShowConfirm) {
            str = hoursButton.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                isShowConfirm = true;
            }
        }
        // A chosen picture counts as entered data even when every text field is empty.
        if (!isShowConfirm) {
            if (picturePath != null)
                isShowConfirm = true;
        }
        if (!isShowConfirm) {
            if (!TextUtils.isEmpty(descriptionEdit.getText()
                    .toString())) {
                isShowConfirm = true;
            }
        }

        // finish runs only from the dialog's confirm action; dismissing the dialog keeps the form
        // and its contents.
        if (isShowConfirm) {
            DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };
            DialogUtil.showConfirmDialog(activity,
                    getString(R.string.exit_alert), confirmListener);
        } else {
            finish();
        }
    }

    /**
     * 显示商户大类分类列表
     */
    private void showCategoryList() {
        // The data is set again on every show before the overlay is revealed. categoryData must be
        // non-null here, which holds whenever loadCategoryData has returned true, the only case in
        // which callers come here.
        titleView.setText(R.string.category);
        rightButton.setVisibility(View.GONE);
        categoryList.setDataWithOptions(categoryData, (byte) 18, this,
                false, false, logTag);
        categoryList.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void initViews() {
        super.initViews();

        // ScrollView
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        // 名称
        nameEdit = (EditText) findViewById(R.id.name_edit);
        // 分类
        categoryButton = (Button) findViewById(R.id.category_button);
        // 分类列表
        categoryList = (FilterListView) findViewById(R.id.category_list);
        // 修改分类列表上边距
        View v = (View) categoryList.findViewById(R.id.filter_node_list);
        // Clears the padding of the inner node list so it sits flush inside the category overlay.
        v.setPadding(0, 0, 0, 0);

        // 城市
        cityButton = (Button) findViewById(R.id.city_button);
        // 地址
        addressEdit = (EditText) findViewById(R.id.address_edit);

        // 额外信息
        extraEdit = (EditText) findViewById(R.id.extra_edit);
        // 电话
        phoneEdit = (EditText) findViewById(R.id.phone_edit);

        // 选择环境
        tagsButton = (Button) findViewById(R.id.tags_button);
        // 营业时间
        hoursButton = (Button) findViewById(R.id.hours_button);

        // 商户描述
        descriptionEdit = (EditText) findViewById(R.id.description_edit);

        // 图片按钮
        pictureButton = (ImageButton) findViewById(R.id.picture_button);
        // 删除图片按钮
        deletePictureButton = (Button) findViewById(R.id.delete_picture_button);

        // 添加图片提示
        pictureHintText = (TextView) findViewById(R.id.picture_hint_text);
        pictureSubHintText = (TextView) findViewById(R.id.sub_hint_text);
    }

    /**
     * Called by the category list after a pick: hides the overlay, restores the form, and writes
     * the choice into the category button as "Group" for a level-1 node or "Group-Item" for a
     * level-2 node, e.g. "Food-Noodles".
     */
    @Override
    public final void onTextSelected(String text) {
        // 隐藏分类列表
        categoryList.setVisibility(View.GONE);
        // 显示Edit状态
        showEditState();

        // Level 1
        List<FilterNode> groupFilterNodeList = ((FilterNode) categoryData.get(0)).getChildren();
        FilterNode groupFilterNod;
        List<FilterNode> itemFilterNodeList;
        FilterNode itemFilterNode;
        // 获取选择的分类，显示到分类按钮上
        for (int i = 0, groupSize = groupFilterNodeList.size(); i < groupSize; i++) {
            groupFilterNod = groupFilterNodeList.get(i);
            // The scan stops at the first selection found: a selected group breaks out before its
            // items are checked, and a selected item returns at once.
            if (groupFilterNod.isSelected()) {
                categoryButton.setText(groupFilterNod.getFilter().getName());
                // Level 1中节点被选中
                break;
            }
            // Level 2
            itemFilterNodeList = groupFilterNod.getChildren();
            for (int j = 0, itemSize = itemFilterNodeList.size(); j < itemSize; j++) {
                itemFilterNode = itemFilterNodeList.get(j);
                if (itemFilterNode.isSelected()) {
                    categoryButton.setText(groupFilterNod.getFilter().getName() + "-"
                            + itemFilterNode.getFilter().getName());
                    // Level 2中节点被选中
                    return;
                }
            }
        }

    }

    @Override
    protected final void initListeners() {
        super.initListeners();

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        pictureButton.setOnClickListener(this);
        deletePictureButton.setOnClickListener(this);

        cityButton.setOnClickListener(this);
        tagsButton.setOnClickListener(this);
        hoursButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);

        // One shared MerchantFieldTouchListener instance serves all five text fields.
        MerchantFieldTouchListener listener = new MerchantFieldTouchListener(this);
        nameEdit.setOnTouchListener(listener);
        addressEdit.setOnTouchListener(listener);
        phoneEdit.setOnTouchListener(listener);
        extraEdit.setOnTouchListener(listener);
        descriptionEdit.setOnTouchListener(listener);
    }

    /**
     * Runs for each finished request. The loading dialog is dismissed first; then
     * handleResponseError may flag a relogin, which checkPendingRequests later consumes.
     * Otherwise, when handleResultByMode returns false, a DataQuery answer reloads local category
     * data and opens the list, while any other response type shows a load-failure toast and closes
     * the screen.
     */
    @Override
    public final void onTaskFinished(ShareTask taskObject) {
        super.onTaskFinished(taskObject);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        ResponseData response = taskObject.getFirstItem();

        if (BaseActivity.handleResponseError(response, activity, fromUserHome, activityId,
                activityId, activityId, errorListener)) {
            // 将标志设为有效
            pendingRelogin = true;
        } else if (!BaseActivity.handleResultByMode(response, activity, null, true,
                this, false)) {
            if (response instanceof DataQuery) {
                boolean isSuccess = loadCategoryData(false);
                if (isSuccess) {
                    // 显示分类列表
                    showCategoryList();
                }

            } else {
                Toast.makeText(activity, R.string.data_load_fail,
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * 隐藏时间选择Popup
     */
    final void dismissTimePopup() {
        if (timePopup != null && timePopup.isShowing()) {
            timePopup.dismiss();
        }
    }

    @Override
    protected final boolean checkPendingRequests() {
        // pendingRelogin is read and cleared in one step, so each flagged relogin resends the
        // pending requests at most once.
        boolean isPendingAccessRequest = pendingRelogin;
        pendingRelogin = false;
        if (isPendingAccessRequest) {
            if (pendingItems != null) {
                // 重置响应后重新发送请求
                List<ResponseData> userTaskList = new ArrayList<ResponseData>();
                for (int i = 0, size = pendingItems.size(); i < size; i++) {
                    ResponseData tempResponse = (ResponseData) pendingItems.get(i);
                    FilterData fd = tempResponse.getResponse();
                    // Only items with no response, or with response code 300 or 301, have their
                    // response cleared and are resent; the rest are left out of the retry list.
                    if (fd == null || fd.getResponseCode() == 300 || fd
                                    .getResponseCode() == 301) {
                        tempResponse.setResponse((FilterData) null);
                        userTaskList.add(tempResponse);
                    }
                }
                executeTasksWithFlag(userTaskList, true);
            }
        }
        return isPendingAccessRequest;
    }

    /**
     * Callback for a cleared selection: it closes the overlay and returns to the form, leaving the
     * category button text as it was.
     */
    @Override
    public final void onClear() {
        // 隐藏分类列表
        categoryList.setVisibility(View.GONE);
        // 显示Edit状态
        showEditState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is the picture picker started from picture_button, and code 2 is the city
        // chooser started from city_button.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                if (uri != null) {
                    // picturePath stores whatever DialogUtil.encodeBitmap returns for the chosen
                    // image, and that value is what the save action URL-encodes into the report.
                    picturePath = DialogUtil.encodeBitmap(DialogUtil.getBitmap(activity, uri));
                    pictureButton.setImageURI(uri);
                    pictureButton.setBackgroundDrawable(null);
                    deletePictureButton.setVisibility(View.VISIBLE);
                    pictureHintText.setText(R.string.picture_clear_confirm);
                    pictureSubHintText.setText(R.string.picture_clear);
                }

            } else if (requestCode == 2) {
                if (data != null && resultCode == RESULT_OK) {
                    CityInfo city = (CityInfo) data.getParcelableExtra("cityinfo");
                    cityButton.setText(city.getName());

                    // The new prefix is the chosen city's area code followed by "-", so area code
                    // X gives "X-".
                    String prefix = MapEngine.getAreaCode(city
                            .getId())
                            + "-";
                    String phoneNumber = phoneEdit.getEditableText().toString();
                    // The phone field is replaced only when it still holds the old prefix or is
                    // empty, so a number the user typed survives a city change; phonePrefix moves
                    // to the new value only in that case.
                    if (phoneNumber.equals(phonePrefix)
                            || TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber = prefix;
                        phoneEdit.setText(phoneNumber);
                        // 电话光标默认放置最右边
                        phoneEdit.setSelection(phoneNumber.length());
                        phonePrefix = prefix;
                    }
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Handles every click on this screen, including the popup's time_confirm_button registered
        // in onCreate; each branch logs logTag with its own suffix.
        switch (v.getId()) {

            // 分类
            case R.id.category_button:
                statsManager.logArgs(logTag
                        + "BA");
                showLoadingIndicatorAlt();
                // 获取商户类型，如果本地数据没有就获取服务器数据
                boolean isSuccess = loadCategoryData(false);
                if (isSuccess) {
                    // 显示分类列表
                    showCategoryList();
                } else {
                    // 发送接口
                    DataQuery metaDateData = new DataQuery(
                            activity);
                    metaDateData.addParameter("dty",
                            "23");
                    metaDateData.addParameter("configinfo",
                            "{\"1\":\"0.0.0\"}");
                    metaDateData.setup(AppState.getCityOrDefault(false)
                            .getId(), activityId, activityId, null, true);
                    activity.executeRequestWithFlag(metaDateData, true);

                    // 显示等待进度条
                    if (loadingDialog == null) {
                        // The loading dialog is created once and reused; back can cancel it, but a
                        // touch outside cannot.
                        final View view = activity.getLayoutInflater().inflate(
                                R.layout.progress_dialog, null);
                        TextView textView = (TextView)view.findViewById(R.id.progress_dialog_text_tv);
                        textView.setText(activity.getString(R.string.loading));
                        
                        loadingDialog = DialogUtil.createDialog(activity, view);
                        loadingDialog.setCancelable(true);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
                break;

            // 城市
            case R.id.city_button:
                statsManager.logArgs(logTag
                        + "BN");
                showLoadingIndicatorAlt();
                Intent intent = new Intent();
                intent.putExtra("only_change_hotel_city", true);
                intent.setClass(activity,
                        ChangeCityActivity.class);
                // Request code 2 is matched in onActivityResult, which sets the city button and
                // possibly the phone prefix.
                startActivityForResult(intent, 2);
                break;
            // 选择特征
            case R.id.tags_button:
                statsManager.logArgs(logTag
                        + "BH");
                showLoadingIndicatorAlt();

                // The first label is moved to the end: for [A, B, C] the loop shifts to [B, C, C],
                // and the saved first label then fills the last slot, giving [B, C, A].
                if (optionNames == null) {
                    optionNames = activity.getResources().getStringArray(
                            R.array.tags_options);

                    // 第一项移到最后
                    String firstObject = optionNames[0];
                    for (int i = 1, length = optionNames.length; i < length; i++) {
                        optionNames[i - 1] = optionNames[i];
                    }
                    optionNames[optionNames.length - 1] = firstObject;

                    optionChecked = new boolean[optionNames.length];
                }

                if (optionDialog == null) {
                    optionAdapter = new CheckableArrayAdapter(activity,
                            optionNames, optionChecked);
                    View optionView = layoutInflater.inflate(R.layout.add_merchant_tags, null, false);
                    ListView optionList = (ListView) optionView.findViewById(R.id.option_list);
                    optionList.setAdapter(optionAdapter);

                    optionDialog = DialogUtil.createDialog(activity, optionView);
                    optionList.setOnItemClickListener(new ItemToggleListener(this));
                    TextView titleView = (TextView) optionView.findViewById(R.id.title_text);
                    titleView.setText(R.string.select_tag);
                    Button confirm = (Button) optionView.findViewById(R.id.confirm_button);
                    confirm.setOnClickListener(new ConfirmSelectionListener(this));

                }
                if (!optionDialog.isShowing()) {
                    optionDialog.show();
                }

                // Option i takes bit i of selectedDays, because the value shifts right once per
                // index after the first; with the default 0x7f, options 0 to 6 start checked and
                // any further options start unchecked.
                int days = selectedDays;
                int checkedLength = optionChecked.length;
                // 按位设置各选项是否选中
                for (int i = 0; i < checkedLength; i++) {
                    if (i > 0) {
                        days = days >>> 1;
                    }
                    if ((days & 0x01) > 0) {
                        optionChecked[i] = true;
                    } else {
                        optionChecked[i] = false;
                    }
                }
                optionAdapter.notifyDataSetChanged();
                break;

            // 营业时间
            case R.id.hours_button:
                statsManager.logArgs(logTag
                        + "BE");
                showLoadingIndicatorAlt();

                // Built once; a background drawable is set together with focusable and
                // outside-touchable so a touch outside the content can close the popup, and the
                // dismiss listener is attached at the same time.
                if (timePopup == null) {
                    timePopup = new PopupWindow(timePopupContent);
                    timePopup.setWindowLayoutMode(LayoutParams.FILL_PARENT,
                            LayoutParams.FILL_PARENT);
                    timePopup.setFocusable(true);
                    timePopup.setOutsideTouchable(true);
                    timePopup.setOnDismissListener(new PopupDismissListener(this));

                    timePopup.setBackgroundDrawable(new BitmapDrawable());
                    timePopup.setAnimationStyle(R.style.top_popup_animation);
                    timePopup.update();
                }

                timePopup.showAsDropDown(findViewById(R.id.root_layout), 0, 0);
                // Positions are restored after showing, so reopening the popup displays the last
                // confirmed times, or the field defaults on the first open.
                startTimeList.setSelectedPosition(startHour, startMinute);

                endTimeList.setSelectedPosition(endHour, endMinute);

                break;

            // 营业时间确定
            case R.id.time_confirm_button:
                statsManager.logArgs(logTag
                        + "BM");
                // Indexes are saved for restoring the lists later, while the button text uses the
                // selected values, joined as start hour:minute-end hour:minute.
                startHour = startTimeList.getHourIndex();
                startMinute = startTimeList.getMinuteIndex();
                endHour = endTimeList.getHourIndex();
                endMinute = endTimeList.getMinuteIndex();

                hoursButton.setText(startTimeList.getSelectedHour() + ":"
                        + startTimeList.getSelectedMinute() + "-"
                        + endTimeList.getSelectedHour() + ":"
                        + endTimeList.getSelectedMinute());

                dismissTimePopup();

                break;

            // 返回
            case R.id.left_btn:
                // 如果当前界面是分类列表显示状态，点击按钮，隐藏分类列表显示输入状态
                // 否则退出界面
                if (categoryList.getVisibility() == View.VISIBLE) {
                    // 隐藏分类列表
                    categoryList.setVisibility(View.GONE);
                    // 显示Edit状态
                    showEditState();
                } else {
                    // The exit event is logged only on this path, not when the button merely
                    // closes the category list.
                    statsManager.logArgs(logTag
                            + "ZA");
                    // 退出
                    confirmExit();
                }
                break;

            case R.id.right_btn:
                statsManager.logArgs(logTag
                        + "ZB");
                // 提交商户信息
                StringBuilder reportNc = new StringBuilder();
                // Builds nc as nine '~'-separated fields in a fixed order: name, category, city
                // plus address, phone, extra, tags, hours, picture and description. Each field is
                // URL-encoded with Preferences.getEncoding, and empty optional fields are written
                // as the literal null, e.g. "Shop~Food~CityStreet~null~...". Because URLEncoder
                // also encodes '~', a tilde typed by the user cannot be read as a separator.
                try {
                    String name = nameEdit.getText().toString().trim();
                    // Name, category and address are required; a failing check focuses the field,
                    // shows a toast and returns before any request is built.
                    if (TextUtils.isEmpty(name)) {
                        nameEdit.requestFocus();
                        scrollView.scrollTo(0, 0);
                        Toast.makeText(
                                activity,
                                activity.getString(R.string.cannot_is_null)
                                        + activity.getString(R.string.merchant_name) + "!",
                                Toast.LENGTH_SHORT).show();
                        hideLoading();
                        return;
                    } else {
                        name = URLEncoder
                                .encode(name, Preferences.getEncoding());
                        reportNc.append(name);
                    }

                    String category = categoryButton.getText()
                            .toString().trim();
                    if (TextUtils.isEmpty(category)) {
                        categoryButton.requestFocus();
                        Toast.makeText(
                                activity,
                                activity.getString(R.string.must_choose)
                                        + activity.getString(R.string.category) + "!",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        reportNc.append('~');
                        // 商户类别参数格式为String
                        String param = category.toString();
                        param = URLEncoder
                                .encode(param, Preferences.getEncoding());
                        reportNc.append(param);
                    }

                    String address = addressEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(address)) {
                        addressEdit.requestFocus();
                        Toast.makeText(
                                activity,
                                activity.getString(R.string.cannot_is_null)
                                        + activity.getString(R.string.address) + "!",
                                Toast.LENGTH_SHORT).show();
                        hideLoading();
                        return;
                    } else {
                        // The city button text is placed directly before the address with no
                        // separator.
                        String location = cityButton.getText() + address;
                        reportNc.append('~');
                        reportNc.append(URLEncoder.encode(location,
                                Preferences.getEncoding()));
                    }

                    reportNc.append('~');
                    // The auto-filled area-code prefix is non-empty, so an untouched phone field
                    // is sent as that prefix rather than as null.
                    String phone = phoneEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(phone)) {
                        phone = URLEncoder.encode(phone,
                                Preferences.getEncoding());
                        reportNc.append(phone);
                    } else {
                        reportNc.append("null");
                    }

                    reportNc.append('~');
                    String extra = extraEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(extra)) {
                        extra = URLEncoder.encode(extra,
                                Preferences.getEncoding());
                        reportNc.append(extra);
                    } else {
                        reportNc.append("null");
                    }

                    reportNc.append('~');
                    String tag = tagsButton.getText().toString().trim();
                    if (!TextUtils.isEmpty(tag)) {
                        tag = URLEncoder.encode(tag, Preferences.getEncoding());
                        reportNc.append(tag);
                    } else {
                        reportNc.append("null");
                    }

                    reportNc.append('~');
                    String hours = hoursButton.getText().toString().trim();
                    if (!TextUtils.isEmpty(hours)) {
                        hours = URLEncoder.encode(hours, Preferences.getEncoding());
                        reportNc.append(hours);
                    } else {
                        reportNc.append("null");
                    }

                    reportNc.append('~');
                    if (picturePath != null) {
                        reportNc.append(URLEncoder.encode(picturePath,
                                Preferences.getEncoding()));
                    } else {
                        reportNc.append("null");
                    }

                    reportNc.append('~');
                    String description = descriptionEdit.getEditableText().toString().trim();
                    if (!TextUtils.isEmpty(description)) {
                        reportNc.append(URLEncoder.encode(description,
                                Preferences.getEncoding()));
                    } else {
                        reportNc.append("null");
                    }

                } catch (UnsupportedEncodingException e) {
                	
                }

                // Reached only after all three required fields passed, since each failure returns
                // from onClick.
                showLoadingIndicatorAlt();

                // setup receives -1 for both id arguments, unlike the category query, which passes
                // activityId.
                ReportRequest addMerchant = new ReportRequest(activity);

                addMerchant.addParameter("nc", reportNc.toString());

                addMerchant.setup(AppState.getCity().getId(),
                        -1, -1, activity.getString(R.string.loading));
                executeRequestWithFlag(addMerchant, true);
                break;

            // 提交的图片
            case R.id.picture_button:
                // A tap opens the picker only while no picture is set; once one is chosen, removal
                // goes through delete_picture_button.
                if (picturePath == null) {
                    statsManager.logArgs(logTag
                            + "BI");
                    showLoadingIndicatorAlt();
                    Intent pictureIntent = new Intent(activity,
                            AddPictureActivity.class);
                    pictureIntent.putExtra("refdty", "1");
                    DialogUtil.startActivityForResult(logTag, activity,
                            pictureIntent, 1);
                }
                break;
            case R.id.delete_picture_button:
                if (picturePath != null) {
                    statsManager.logArgs(logTag
                            + "BJ");
                    // Only the dialog's confirm action clears the image and picturePath and
                    // restores both hint texts.
                    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pictureButton.setImageDrawable(null);
                            deletePictureButton.setVisibility(View.GONE);
                            picturePath = null;
                            pictureHintText.setText(R.string.picture_explain);
                            pictureSubHintText.setText(R.string.picture_upload);
                        }
                    };
                    DialogUtil.showConfirmDialog(activity,
                            getString(R.string.clear_photo), confirmListener);
                }
                break;
        }
    }

    // 添加商户
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews and initListeners must follow setContentView, and the time popup content must
        // exist before any hours tap can use it.
        super.onCreate(savedInstanceState);
        // activityId is set before any request is built, since requests and relogin checks use it.
        activityId = R.id.page_add_merchant;
        logTag = "CK";

        setContentView(R.layout.add_merchant);
        
        initViews();
        initListeners();

        titleView.setText(R.string.add_merchant_title);
        rightButton.setBackgroundResource(R.drawable.btn_save);

        MapEngine.CityInfo cityInfo = AppState.getCity();

        // 城市名称
        cityButton.setText(cityInfo.getName());

        // 电话加城市长途区号前缀
        phonePrefix = MapEngine.getAreaCode(cityInfo.getId())
                + "-";
        // Fills the phone field with the area-code prefix and puts the cursor after it;
        // confirmExit and onActivityResult compare the field against phonePrefix, so the two must
        // stay in step.
        phoneEdit.setText(phonePrefix);
        phoneEdit.setSelection((phonePrefix).length());

        // 默认是不显示此按钮
        deletePictureButton.setVisibility(View.GONE);

        // 选择营业时间Popup
        timePopupContent = layoutInflater.inflate(R.layout.time_list_layout, null, false);
        // A single option row is inflated and measured only to size the time list area to five
        // rows; measure(0, 0) passes unspecified specs, so the row reports its natural height,
        // e.g. a 40px row gives 200px.
        View itemView = layoutInflater.inflate(R.layout.filter_option_item,
                (ViewGroup) timePopupContent, false);
        itemView.setBackgroundResource(R.drawable.light_gray);
        itemView.measure(0, 0);
        int itemHeight = itemView.getMeasuredHeight();
        View topView = timePopupContent.findViewById(R.id.filter_node_list);
        LayoutParams topViewParams = topView.getLayoutParams();
        topViewParams.height = itemHeight * 5;

        startTimeList = (TimeListView) timePopupContent
                .findViewById(R.id.start_time_list);

        endTimeList = (TimeListView) timePopupContent
                .findViewById(R.id.end_time_list);

        timeConfirmButton = (Button) timePopupContent
                .findViewById(R.id.time_confirm_button);
        // The popup's confirm button goes to this activity's onClick, case time_confirm_button.
        timeConfirmButton.setOnClickListener(this);

        timePopupContent.findViewById(R.id.popup).setOnTouchListener(
                new AddMerchantTouchListener(this));

        timePopupContent.findViewById(R.id.filter_node_list)
                .setOnTouchListener(new PopupListTouchListener(this));

        handler = new Handler();
        
        // 加载本地商户类别并预填名称
        loadCategoryData(true);

        showLoading(nameEdit);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back on key down mirrors the left button: it closes the category overlay if it is open,
        // otherwise asks before exiting, and the event is consumed either way; other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (categoryList.getVisibility() == View.VISIBLE) {
                // 隐藏分类列表
                categoryList.setVisibility(View.GONE);
                // 显示Edit状态
                showEditState();
            } else {
                // 退出
                confirmExit();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the hours popup so it does not stay open while the screen is paused.
        dismissTimePopup();
    }

}
