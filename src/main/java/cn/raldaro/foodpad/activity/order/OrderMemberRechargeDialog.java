/*
 * Collects a member top-up (amount, bonus, payment type) and submits it through one of three
 * paths. Payment tiles come from local data and rule tiles from the server; picking a rule fills
 * both amount fields, and picking a tile stores its type, id and name in fields. On confirm,
 * saveCompleted validates the fields. Types 1 and 2 either open OrderMemberRechargeBarCodeDialog,
 * when the local barcode setting is 1, or open the camera scanner, whose decoded text becomes the
 * auth code. Every other type posts the order directly. All successful paths meet in
 * showSuccessAlert, which prints a ticket, notifies the listener and shows a confirmation alert.
 */
package cn.raldaro.foodpad.activity.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.member.MemberRechargeAdapter;
import cn.raldaro.lib.adapter.store.StorePaymentAdapter;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.bean.store.StorePaymentInfo;
import cn.raldaro.lib.model.bean.store.StoreRechargeRuleInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.gson.PaymentJson;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.api.apiData.StoreDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.zxing.android.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OrderMemberRechargeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Extra key under which the scan activity returns its decoded text; REQUEST_CODE_SCAN must
     * match the check in onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final int REQUEST_CODE_SCAN = 0;

    private OnMemberRechargeCompleted mMemberRechargeCompleted;

    public void setOnMemberRechargeCompleted(OnMemberRechargeCompleted memberRechargeCompleted) {
        this.mMemberRechargeCompleted = memberRechargeCompleted;
    }

    private Button btn_close, btn_enter_recharge;
    private TextView tv_recharge_member;
    private EditText et_recharge_price, et_recharge_send_price;
    private RecyclerView rv_recharge_item, rv_shopPayment_item;
    private GridLayoutManager rechargeLayoutManager;
    private MemberRechargeAdapter rechargeAdapter;
    private GridLayoutManager shopPaymentListLayoutManager;
    private StorePaymentAdapter shopPaymentListAdapter;

    /**
     * Replaced wholesale by the server's rule list when it arrives.
     */
    private List<StoreRechargeRuleInfo> rechargeList = new ArrayList<>();

    /**
     * payId, selPayType and payName are set only by tapping a payment tile; before any tap they
     * stay 0 or null, so saveCompleted takes the direct order branch.
     */
    private long memberId, storeId, payId;
    private String mobile, payName;
    /**
     * barcodePayType is read from local config each time the view is built; 1 chooses QR display,
     * any other value chooses camera scanning.
     */
    private int selPayType, barcodePayType;


    public static OrderMemberRechargeDialog newInstance(long memberId, String mobile) {
        OrderMemberRechargeDialog dialogFragment = new OrderMemberRechargeDialog();
        Bundle args = new Bundle();
        args.putLong("memberId", memberId);
        args.putString("mobile", mobile);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            memberId = bundle.getLong("memberId", 0);
            mobile = bundle.getString("mobile");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_member_recharge_dialog, container, false);
        // storeId is read here once and reused by the rule request and by ticket printing.
        storeId = BaseApplication.instance.getStoreId();
        barcodePayType = CanteenConfigLocalData.getBarcodePayType(storeId);
        initRechargeView(view);
        initRechargeAdapter();
        initRechargeEvent();
        // Payment tiles are filled at once from local data, while recharge rules arrive later from
        // the network.
        initPaymentData();
        tv_recharge_member.setText(mobile);
        initRechargeRuleData();
        return view;
    }

    private void initRechargeView(View view) {
        btn_close = (Button) view.findViewById(R.id.btn_close);
        tv_recharge_member = (TextView) view.findViewById(R.id.tv_recharge_member);
        et_recharge_price = (EditText) view.findViewById(R.id.et_recharge_price);
        et_recharge_send_price = (EditText) view.findViewById(R.id.et_recharge_send_price);
        btn_enter_recharge = (Button) view.findViewById(R.id.btn_enter_recharge);
        rv_recharge_item = (RecyclerView) view.findViewById(R.id.rv_recharge_item);
        rv_shopPayment_item = (RecyclerView) view.findViewById(R.id.rv_shop_payment_item);
    }

    private void initRechargeAdapter() {
        // Both lists use four-column grids.
        rechargeLayoutManager = new GridLayoutManager(getContext(), 4);
        rv_recharge_item.setLayoutManager(rechargeLayoutManager);
        rechargeAdapter = new MemberRechargeAdapter(getContext());
        rv_recharge_item.setAdapter(rechargeAdapter);

        shopPaymentListLayoutManager = new GridLayoutManager(getContext(), 4);
        rv_shopPayment_item.setLayoutManager(shopPaymentListLayoutManager);
        shopPaymentListAdapter = new StorePaymentAdapter(getContext());
        rv_shopPayment_item.setAdapter(shopPaymentListAdapter);
    }

    private void initRechargeEvent() {
        btn_close.setOnClickListener(this);
        btn_enter_recharge.setOnClickListener(this);
        rechargeAdapter.setOnItemClickListener(new MemberRechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StoreRechargeRuleInfo rechargeRuleInfo, int position) {
                // A rule tap highlights the tile and overwrites both amount fields, which the user
                // can still edit before confirming.
                rechargeAdapter.setSelectedPosition(position);
                updateRechargePrice(rechargeRuleInfo);
            }
        });

        shopPaymentListAdapter.setOnItemClickListener(new StorePaymentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StorePaymentInfo info, int position) {
                shopPaymentListAdapter.setSelectedPosition(position);
                // These fields are read later by saveCompleted, showRechargeBarCodeDialog and
                // saveRechargeOrder.
                selPayType = info.getPayType();
                payId = info.getPayId();
                payName = info.getPayName();
            }
        });
    }

    private void updateRechargePrice(StoreRechargeRuleInfo rechargeRuleInfo) {
        // Copies the rule into the fields, e.g. a rule with down value 100 and balance 20 fills
        // the amount with 100 and the bonus with 20, formatted by String.valueOf for their type.
        et_recharge_price.setText(String.valueOf(rechargeRuleInfo.getDownValue()));
        et_recharge_send_price.setText(String.valueOf(rechargeRuleInfo.getBalance()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_enter_recharge:
                saveCompleted();
                break;
        }
    }

    private void initRechargeData() {
        rechargeAdapter.setData(rechargeList);
    }

    private void initPaymentData() {
        List<Object> typeList = PaymentJson.getRechargePaymentListDataAdapter();
        shopPaymentListAdapter.setData(typeList);
    }

    private void initRechargeRuleData() {
        Map<String, Long> param = new HashMap<>();
        param.put("storeId", storeId);
        new StoreDataManager(getContext()).shopRechargeRuleList(param, new RetrofitDataCallback<List<StoreRechargeRuleInfo>>() {
            @Override
            public void onSuccess(List<StoreRechargeRuleInfo> t) {
                // A null reply keeps the previous list; failure and authorization messages are
                // toasted only when non-empty.
                if (t != null) {
                    rechargeList = t;
                    initRechargeData();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // As in the barcode dialog, back and outside touches are disabled, and the window is
        // centred at 500 dp wide with height following its content.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = Objects.requireNonNull(window).getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    private void saveCompleted() {
        String price = et_recharge_price.getText().toString();
        String send_price = et_recharge_send_price.getText().toString();
        // Both amounts are validated. An empty bonus field counts as 0.
        if (TextUtils.isEmpty(price)) {
            et_recharge_price.setError("请输入正确的金额");
            return;
        }
        // Text that fails TextUtil.isDoubleOrFloat is rejected before Double.valueOf parses it.
        if (!TextUtil.isDoubleOrFloat(price)) {
            et_recharge_price.setError("请输入正确的金额");
            return;
        }
        double realPrice = Double.valueOf(price);
        double sendPrice = 0;
        if (!TextUtils.isEmpty(send_price)) {
            if (!TextUtil.isDoubleOrFloat(send_price)) {
                et_recharge_send_price.setError("请输入正确的金额");
                return;
            }
            sendPrice = Double.valueOf(send_price);
        }
        // Example: amount "50", blank bonus, tile type 2 and barcodePayType 1 gives realPrice 50.0
        // and sendPrice 0, which opens the QR dialog; with barcodePayType 0 the scanner opens
        // instead; with type 3 the order is posted with an empty auth code.
        if (selPayType == 1 || selPayType == 2) {
            if (barcodePayType == 1) {
                showRechargeBarCodeDialog(realPrice, sendPrice);
            } else {
                openScan();
            }
        } else {
            saveRechargeOrder("");
        }
    }

    private void showRechargeBarCodeDialog(double realPrice, double sendPrice) {
        // The child receives the parsed doubles, and its result is routed back into this dialog's
        // showSuccessAlert, so printing and the listener call happen here.
        OrderMemberRechargeBarCodeDialog dialogFragment = OrderMemberRechargeBarCodeDialog.newInstance(realPrice, sendPrice, payName, selPayType, payId, memberId);
        dialogFragment.setOnBarCodeCompleted(new OrderMemberRechargeBarCodeDialog.OnRechargeBarCodeCompleted() {
            @Override
            public void onRechargeBarCodeComplete(OrderPrintTicketResult result) {
                showSuccessAlert(result);
            }
        });
        // Shown through the parent fragment manager, so this dialog stays open underneath while
        // the QR code is displayed.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialogFragment.show(transaction, "df");
    }

    private void openScan() {
        // Request code 1 must match the check in onRequestPermissionsResult; when permission is
        // already granted, the scanner opens directly.
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            goScan();
        }
    }

    private void goScan() {
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // An empty result array is treated the same as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.toast("你拒绝了权限申请，可能无法打开相机扫码哟！");
            } else {
                goScan();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and other request codes are ignored, as is a null intent; the decoded
        // text becomes the auth code.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                saveRechargeOrder(content);
            }
        }
    }

    private void saveRechargeOrder(String payAuthCode) {
        // Re-reads the fields rather than reusing the parsed values, so the amounts go out as the
        // strings typed, e.g. "50" and "0" when the bonus is blank.
        String price = et_recharge_price.getText().toString();
        String send_price = et_recharge_send_price.getText().toString();
        Map<String, Object> param = new HashMap<>();
        param.put("storeId", BaseApplication.instance.getStoreId());
        param.put("staffId", BaseApplication.instance.getStaffId());
        param.put("memberId", memberId);
        param.put("payId", payId);
        param.put("rechargePrice", price);
        if (!TextUtils.isEmpty(send_price)) {
            param.put("sendPrice", send_price);
        } else {
            param.put("sendPrice", "0");
        }
        param.put("selPayType", selPayType);
        // Empty string on the direct path, scanned text on the scan path.
        param.put("payAuthCode", payAuthCode);
        new OrderDataManager(getContext()).orderRecharge(param, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult t) {
                // A null reply is ignored without a message.
                if (t != null) {
                    showSuccessAlert(t);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }
        });
    }

    private void showSuccessAlert(OrderPrintTicketResult result) {
        // On success, the ticket is printed first, then the listener is told with an empty string,
        // then this dialog is dismissed and the alert is shown; otherwise only a toast appears and
        // the dialog stays open for another try.
        if (result.isSuccess()) {
            PrintTicket printTicket = new PrintTicket(getContext());
            printTicket.printRechargeTicket(storeId, result.getTicketListContent());
            if (mMemberRechargeCompleted != null) {
                mMemberRechargeCompleted.onMemberRechargeComplete("");
            }
            dismiss();
            showSuccess();
        } else {
            ToastUtils.toast("充值失败");
        }
    }

    private void showSuccess() {
        // A single confirm button with empty handlers, so closing the alert has no further effect.
        AlertDialogView.showAlert(getContext(), "充值成功", R.drawable.order_user_ic_check_circle_green_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * Every call shown in this class passes an empty string.
     */
    public interface OnMemberRechargeCompleted {

        void onMemberRechargeComplete(String payAuthCode);
    }
}
