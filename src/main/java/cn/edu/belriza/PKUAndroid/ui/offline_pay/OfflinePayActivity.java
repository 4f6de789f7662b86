/*
 * Shows an offline payment code and lets the user pick a default card. initData fills a local card
 * list and then starts OfflinePayPresenter. The presenter answers through the OfflinePayView
 * callbacks, which draw the QR code, ask for the card password, add cards from a JSON reply or
 * close the screen. The password dialog is built once in initView and reused: its confirm button
 * requests the account voucher and its cancel button closes the screen. dataList is shared by
 * initData, sendPaymentList and the bottom-sheet menu.
 */
package cn.edu.belriza.PKUAndroid.ui.offline_pay;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.bean.offlinePay.GetOfflinePaymentInfo;
import cn.edu.belriza.PKUAndroid.bean.offlinePay.ItemOfflinePayment;
import cn.edu.belriza.PKUAndroid.utils.GsonUtil;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.brameza.offcodesdk.bean.OffLineSDKBean;

import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OfflinePayActivity extends BaseV2Activity<OfflinePayPresenter> implements OfflinePayView  {

    ImageView backIV;

    TextView titleTV;

    LinearLayout barCodeAreaRootLL;
    ImageView barCodeIv;
    TextView barCodeTv;
    ImageView qrCodeIv;
    LinearLayout firstPaymentRootLL;
    TextView dialogContentTV, dialogConfirmTV, dialogCancelTV;

    /**
     * Recreated on every showMenu call.
     */
    BottomSheetDialog dialog = null;
    /**
     * Built once in initView and reused; setCancelable(false) means the user must answer with one
     * of the two footer buttons.
     */
    DialogPlus pwdInputDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_pay;
    }

    @Override
    protected OfflinePayPresenter createPresenter() {
        return new OfflinePayPresenter(this);
    }

    /**
     * Created in initData, so sendPaymentList and showMenu rely on initData having run first.
     */
    private List<ItemOfflinePayment> dataList;

    @Override
    public void initView() {
        super.initView();


        backIV = findViewById(R.id.layout_title_back_iv);
        titleTV = findViewById(R.id.layout_title_title_tv);
        barCodeAreaRootLL = findViewById(R.id.activity_offline_pay_bar_code_area_root_ll);
        barCodeIv = findViewById(R.id.activity_offline_pay_bar_code_iv);
        barCodeTv = findViewById(R.id.activity_offline_pay_bar_code_tv);
        qrCodeIv = findViewById(R.id.activity_offline_pay_qr_code_iv);
        firstPaymentRootLL = findViewById(R.id.activity_offline_pay_first_payment_root_ll);

        final View contentHolder = View.inflate(this, R.layout.dialog_message, null);
        final ViewHolder viewHolder = new ViewHolder(contentHolder);
        final View footer = View.inflate(this, R.layout.dialog_message_footer_2b, null);
        pwdInputDialog =
                DialogPlus.newDialog(this)
                        .setGravity(Gravity.CENTER)
                        .setContentHolder(viewHolder)
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setCancelable(false)
                        .setContentWidth(860)
                        .setOverlayBackgroundResource(R.color.dialog_background)
                        .setFooter(footer)
                        .create();
        dialogContentTV = contentHolder.findViewById(R.id.dialog_message_content_tv);
        dialogConfirmTV = footer.findViewById(R.id.dialog_message_footer_2b_confirm_tv);
        dialogCancelTV = footer.findViewById(R.id.dialog_message_footer_2b_cancel_tv);
        // Both footer buttons route to this activity's onClick, next to the title and code-area
        // clicks.
        dialogConfirmTV.setOnClickListener(this);
        dialogCancelTV.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        dataList = new ArrayList<>();
        // These four lists are read in parallel by index, and the size of names drives the loop. Any
        // shorter list throws IndexOutOfBoundsException.
        List<String> names = Arrays.asList("正式卡","校园卡", "校园卡2", "电子账户", "测试账户");
        List<String> ids = Arrays.asList("B8AD4","E13E", "8FE4", "918E", "050A8C004080F43");
        // The flag is kept as a string: "0" marks the current default, and null and the text
        // "null" are separate values. The menu treats only "0" specially.
        List<String> defaults = Arrays.asList("0", null, "null", "null", "2");
        List<Integer> accounts = Arrays.asList(48620, 4, 11111, 33333, 48620);
        dataList.clear();
        for (int i = 0; i < names.size(); ++i) {
            ItemOfflinePayment tmp = new ItemOfflinePayment(names.get(i), ids.get(i), defaults.get(i), accounts.get(i));
            dataList.add(tmp);
        }
        titleTV.setText("脱机付款");

        // The presenter is started only after the local list exists, because its sendPaymentList
        // callback appends to that list.
        mPresenter.initAndGetOfflinePayData(this);
        initListener();
    }

    private void initListener() {
        backIV.setOnClickListener(this);
        barCodeAreaRootLL.setOnClickListener(this);
        qrCodeIv.setOnClickListener(this);
        firstPaymentRootLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_back_iv:
                finish();
                break;
            case R.id.activity_offline_pay_bar_code_area_root_ll:
                T.showToast("显示条形码的大图信息");
                break;
            case R.id.activity_offline_pay_qr_code_iv:
                T.showToast("显示QRCode的大图信息");
                break;
            case R.id.activity_offline_pay_first_payment_root_ll:
                showMenu();
                break;
            // Confirm closes the dialog and asks the presenter for the account voucher; cancel
            // closes both the dialog and the screen.
            case R.id.dialog_message_footer_2b_confirm_tv:
                pwdInputDialog.dismiss();
                mPresenter.getAccountVoucher(this);
                break;
            case R.id.dialog_message_footer_2b_cancel_tv:
                pwdInputDialog.dismiss();
                finish();
                break;
        }

    }

    private void showMenu() {
        dialog = new BottomSheetDialog(this);
        // 加载弹出菜单的布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_fragment_offline_payment_list, null);
        RecyclerView recyclerView = view.findViewById(R.id.dialog_fragment_offline_payment_recycler);
        // Each call builds a new adapter over the same dataList, so cards added by sendPaymentList
        // appear the next time the menu opens.
        OfflinePaymentRecyclerAdapter adapter = new OfflinePaymentRecyclerAdapter(dataList);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(position -> {
            // position is zero-based, so picking the first card shows 0.
            T.showToast("选择了第" + position + "张卡片");
            // Every existing "0" is cleared before the chosen entry is set, so only one entry
            // holds "0" afterwards. For example, choosing position 2 while entry 0 holds "0"
            // leaves entry 0 null and entry 2 "0"; entries with other values keep them.
            for (ItemOfflinePayment tmp : dataList) {
                if (!(tmp.getISDEFAULT() == null) && tmp.getISDEFAULT().equals("0")) {
                    tmp.setISDEFAULT(null);
                }
            }
            dataList.get(position).setISDEFAULT("0");
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onQrCodeSuccess(OffLineSDKBean offLineSDKBean) {
        byte[] OfflineQrByteData = offLineSDKBean.getBytes();
        // 付款码内容不写入日志，只记录长度
        L.e("OfflineQrByteData length-----:", String.valueOf(OfflineQrByteData.length));
        try {
            // ISO-8859-1 maps each byte 0 to 255 to one char and back, so the raw bytes survive
            // the String conversion, and the hint makes the encoder use the same charset.
            BitMatrix matrix = new QRCodeWriter().encode(new String(OfflineQrByteData, StandardCharsets.ISO_8859_1), BarcodeFormat.QR_CODE, 400, 400,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "ISO-8859-1"));
            int[] pixels = new int[400 * 400];
            // Pixels are stored row by row: i % 400 is the column and i / 400 the row, so i = 401
            // reads module (1, 1). Set modules turn black and the rest turn white.
            for (int i = 0; i < pixels.length; i++) pixels[i] = matrix.get(i % 400, i / 400) ? Color.BLACK : Color.WHITE;
            // RGB_565 has no alpha channel, which is enough for a black and white image and uses
            // half the memory of ARGB_8888.
            qrCodeIv.setImageBitmap(Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.RGB_565));
        } catch (WriterException e) {
            // An encoding failure is only logged, and the image view keeps whatever it showed
            // before.
            L.e("OfflineQrByteData-----:", e.getMessage());
        }
    }

    @Override
    public void onQrCodeFailed(OffLineSDKBean offLineSDKBean) {

        L.e("OfflineQrByteData Str-----: QrCodeFailed");
        // A failed code is only logged; the screen stays open and shows no message.
        L.e("offLineSDKBean: ", offLineSDKBean.getMessageCode() + "---" + offLineSDKBean.getMessage());
    }

    @Override
    public void showInputPwdDialog() {
        dialogContentTV.setText("为保证校园卡账户安全，请输入卡账户密码（默认身份证后六位）");
        // Shows the reused dialog, and its buttons decide whether the voucher is requested.
        pwdInputDialog.show();

    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void sendPaymentList(String s) {
        // Parses the presenter's JSON reply and appends each returned card after the local
        // entries; nothing is removed, so a card sent twice is listed twice.
        GetOfflinePaymentInfo paymentInfo = GsonUtil.GsonToBean(s, GetOfflinePaymentInfo.class);
        List<ItemOfflinePayment> returnedPaymentList = paymentInfo.getOfflinePayAllList().getOfflinePaymentListList();
        for (ItemOfflinePayment tmp : returnedPaymentList) {
            dataList.add(tmp);
        }
    }
}
