/*
 * Shows the printers saved locally for the current store in a one-column list and lets the user
 * add, edit, delete, connection-test or test-print each one. onCreateView finds the views, builds
 * the adapter, binds the clicks and then loads the list from PrintLocalData by store ID. The add
 * and edit dialog callbacks and the delete confirmation all refresh the list by reloading it from
 * that local store. The connection test opens a socket on a background thread and reports through
 * showPrintAlert, which dismisses the loading dialog that printConnectTest stored in a shared
 * field.
 */
package cn.raldaro.foodpad.activity.Setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.store.StoreLocalPrintAdapter;
import cn.raldaro.lib.model.bean.PrintsInfo;
import cn.raldaro.lib.model.bean.ticket.TicketPrintInfo;
import cn.raldaro.lib.model.cache.PrintLocalData;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.printer.utils.PrintPos;
import cn.raldaro.lib.utils.LogUtil;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.LoadingDialogView;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置 - 门店 - 打印机
 */

public class SettingStorePrintFragment extends Fragment implements View.OnClickListener{

    // 门店ID
    private long storeId = BaseApplication.instance.getStoreId();

    private Button btn_print_add;
    private RecyclerView rv_prints_list;
    private StoreLocalPrintAdapter localPrintAdapter;
    /**
     * Created anew on every connection test and dismissed in showPrintAlert, so it only ever
     * refers to the most recent loading dialog.
     */
    private LoadingDialogView loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.setting_store_print_fragment,container,false);
        // 获取界面控件
        initSettingsPrintView(view);
        // 初始化适配器
        initSettingsPrintAdapter();
        // 绑定事件
        initSettingsPrintEvent();
        // 获取打印机列表
        initSettingsPrintData();
        return view;
    }

    /**
     * 获取界面控件
     *
     * @param view
     */
    private void initSettingsPrintView(View view){
        btn_print_add = view.findViewById(R.id.btn_print_add);
        rv_prints_list = view.findViewById(R.id.rv_prints_list);
    }

    /**
     * 初始化适配器
     */
    private void initSettingsPrintAdapter(){
        // 当前的布局方式为网格布局
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        // A grid layout with a span count of 1 lays the printers out as a single-column list.
        rv_prints_list.setLayoutManager(layoutManager);
        // 设置适配器
        localPrintAdapter = new StoreLocalPrintAdapter(getContext());
        rv_prints_list.setAdapter(localPrintAdapter);
    }

    /**
     * 绑定事件
     */
    private void initSettingsPrintEvent(){
        // The add button is routed to onClick below, which dispatches by view ID.
        btn_print_add.setOnClickListener((View.OnClickListener) this);
        // 打印机item点击事件
        localPrintAdapter.setOnItemClickListener(new StoreLocalPrintAdapter.OnItemClickListener() {
            @Override
            public void onConnectItemClick(PrintsInfo info, int position) {
                // A null printer is handled inside printConnectTest with a toast instead of a
                // test.
                printConnectTest(info);
            }

            @Override
            public void onPrintItemClick(PrintsInfo info, int position) {
                printTicketTest(info);
            }

            @Override
            public void onEditItemClick(PrintsInfo info, int position) {
                openPrintEditDialog(info);
            }

            @Override
            public void onDeleteItemClick(PrintsInfo info, int position) {
                // Only the printer ID is passed here; the record is removed only after the user
                // confirms in deletePrint.
                deletePrint(info.getPrintId());
            }
        });
    }

    /**
     * 获取打印机数据
     */
    private void initSettingsPrintData(){
        // This reads the current list from the local cache on every call, which is why the add,
        // edit and delete paths all reuse this method to refresh the screen.
        List<PrintsInfo> printsInfoList = PrintLocalData.getPrintsList(storeId);
        localPrintAdapter.setData(printsInfoList);
    }

    @Override
    public void onClick(View view) {
        // Only the add button is handled; clicks on any other view ID fall through and do nothing.
        switch (view.getId()){
            // 添加打印机
            case R.id.btn_print_add:
                openPrintAddDialog();
                break;
        }
    }

    // ----------------------------------------------------------
    // 弹窗
    // ----------------------------------------------------------

    /**
     * 打开添加弹窗
     */
    protected void openPrintAddDialog(){
        // The add dialog reports success through the callback below, which reloads the list from
        // the local cache.
        SettingStorePrintAddDialog printAddDialog = new SettingStorePrintAddDialog();
        // 监听添加成功事件
        printAddDialog.setOnAddPrintCompleted(new SettingStorePrintAddDialog.OnAddPrintCompleted() {
            @Override
            public void onAddPrintComplete() {
                // 刷新打印机列表
                initSettingsPrintData();
            }
        });
        // 打开
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // show with a transaction commits that transaction itself; the add and edit dialogs both
        // use the tag "df".
        printAddDialog.show(fragmentTransaction, "df");
    }

    /**
     * 打开编辑弹窗
     *
     * @param printinfo
     */
    protected void openPrintEditDialog(PrintsInfo printinfo){
        // The selected printer is handed to the edit dialog through its factory method, and the
        // completion callback reloads the list.
        SettingStorePrintEditDialog printEditDialog = SettingStorePrintEditDialog.newInstance(printinfo);
        // 监听编辑成功事件
        printEditDialog.setOnEditPrintCompleted(new SettingStorePrintEditDialog.OnEditPrintCompleted() {
            @Override
            public void onEditPrintComplete() {
                // 刷新打印机列表
                initSettingsPrintData();
            }
        });
        // 打开
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        printEditDialog.show(fragmentTransaction, "df");
    }

    /**
     * 删除商品打印机
     *
     * @param printId
     */
    private void deletePrint(final long printId){
        // The deletion runs only in clickPositive; clickNegative is empty, so cancelling leaves
        // the printer in place.
        AlertDialogView
                .showAlertDialog(
                        getActivity(),
                        "你确定要删除打印机吗？",
                        0,
                        "确定",
                        "取消",
                        false,
                        new AlertDialogView.AlertDialogBtnClickListener() {
                            @Override
                            public void clickPositive() {
                                // 删除
                                PrintLocalData.deletePrint(printId);
                                // 刷新
                                initSettingsPrintData();
                            }
                            @Override
                            public void clickNegative() {
                            }
                        }
                );
    }

    /**
     * 商品打印机连接测试
     *
     * @param printinfo
     */
    private void printConnectTest(final PrintsInfo printinfo){
        // 是否添加打印机
        if(printinfo != null){
            loading = new LoadingDialogView(getContext());
            loading.show();
            // Only the IP is taken from the printer; checkPrintConnect always tests port 9100.
            String ip = printinfo.getIp();
            checkPrintConnect(ip);
        }else{
            ToastUtils.toast("请先添加打印机");
            return;
        }
    }

    private void checkPrintConnect(final String printIp){
        LogUtil.d("printer", "测试打印机连接");
        // The socket is opened on a new thread because Android does not allow network access on
        // the main thread.
        new Thread(){
            @Override
            public void run() {
                PrintPos printPos = null;
                try {
                    // Connects to the printer's IP on port 9100 with "GBK" as the character set.
                    printPos = new PrintPos(printIp, 9100, "GBK");
                    // On a connected socket the socket is closed again and type 1 (success) is
                    // shown; otherwise type 2 (failure) is shown.
                    if (printPos.isSocketConnect()) {
                        printPos.closeIOAndSocket();
                        showPrintAlert(1);
                    }else{
                        showPrintAlert(2);
                    }
                } catch (UnknownHostException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 显示提示框
     *
     * @param type
     */
    private void showPrintAlert(int type){
        // 隐藏提示
        loading.dismiss();
        // Type 1 gives the success message and type 2 the failure message; any other value leaves
        // the message empty.
        String message = "";
        if(type==1){
            message = "打印机连接成功";
        }else if(type==2){
            message = "打印机连接失败，请确认打印机是否与连接网络";
        }
        final String finalMsg = message;
        // showPrintAlert is called from the background thread, so the dialog is posted to the UI
        // thread before it is shown.
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run(){
                AlertDialogView
                        .showAlertDialog(
                                getActivity(),
                                finalMsg,
                                0,
                                "确定",
                                "取消",
                                false,
                                new AlertDialogView.AlertDialogBtnClickListener() {
                                    @Override
                                    public void clickPositive() {
                                    }
                                    @Override
                                    public void clickNegative() {
                                    }
                                }
                        );
            }
        });
    }

    /**
     * 商品打印测试
     *
     * @param printinfo
     */
    private void printTicketTest(final PrintsInfo printinfo){
        // 是否添加打印机
        if(printinfo != null){
            // 要打印的订单格式
            List<TicketPrintInfo> ticketInfo = new ArrayList<>();
            // 小票信息
            TicketPrintInfo ticketPrintInfo = new TicketPrintInfo();
            // The ticket carries the printer's IP, port and spec, which is all the test print
            // needs.
            ticketPrintInfo.setIp(printinfo.getIp());
            ticketPrintInfo.setPort(printinfo.getPort());
            ticketPrintInfo.setSpec(printinfo.getSpec());
            ticketInfo.add(ticketPrintInfo);
            // 打印
            PrintTicket printTicket = new PrintTicket(getContext());
            // The test print goes through PrintTicket with a one-item list that holds only the
            // printer's IP, port and spec.
            printTicket.printTestTicket(ticketInfo);
        }else{
            // A null printer means none has been added yet, so the user is prompted to add one
            // first.
            ToastUtils.toast("请先添加打印机");
            return;
        }
    }
}
