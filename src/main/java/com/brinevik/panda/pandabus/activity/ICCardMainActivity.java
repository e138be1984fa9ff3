/*
 * Reads transit IC cards over NFC through foreground dispatch, enabled in onResume and disabled in
 * onPause. Each tag intent reaches onNewIntent, which hands the tag to CardManager.load. The
 * result, a semicolon-separated string, is shown as name, number and balance, and its charge log
 * is stored in DataMemeryInstance.infoLog for other screens. One button opens the usage records.
 * The other starts the recharge screen for a result, and that result is forwarded to
 * ICCardMainActivity_Suzhou.
 */
package com.brinevik.panda.pandabus.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretia.pandabus.icard.CardManager;
import com.qy.common.widget.dialog.CommonDialog;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.pandabus.base.BusBaseActivity;

import net.sylator.orderbusapp.R;

public class ICCardMainActivity extends BusBaseActivity implements View.OnClickListener {

    private LinearLayout initLayout;
    private LinearLayout cardInfoLayout;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    /**
     * These are static fields that each init rebuilds. They are passed to
     * enableForegroundDispatch.
     */
    private static String[][] TECHLISTS = null;
    private static IntentFilter[] FILTERS = null;
    private ImageView cardImage;
    private TextView cardText;
    private TextView cardName;
    private TextView cardBalance;
    private TextView cardNo;

    private Button useRecord;
    private Button cardRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Treats the launching intent the same as later tag intents, so a tag that started this
        // activity is read as well.
        if (getIntent() != null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void init() {
        setContentView(R.layout.activity_iccard_main);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes dispatched tags go to onNewIntent of the running instance
        // instead of creating a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        try {
            // Each inner array is a separate alternative, so a tag offering any one of IsoDep,
            // NfcA, NfcV or NfcF is dispatched here.
            TECHLISTS = new String[][] { new String[] { IsoDep.class.getName() },
                    new String[] { NfcA.class.getName() }, new String[] { NfcV.class.getName() },
                    new String[] { NfcF.class.getName() }
            };
            // The two-argument IntentFilter constructor declares MalformedMimeTypeException, which
            // is why this sits inside the try.
            FILTERS = new IntentFilter[] { new IntentFilter("android.nfc.action.TECH_DISCOVERED",
                    "*/*")
            };
        } catch (Exception e) {
        }

    }

    @Override
    protected void findViews() {
        initLayout = (LinearLayout) findViewById(R.id.initLayout);
        cardInfoLayout = (LinearLayout) findViewById(R.id.cardInfoLayout);
        cardImage = (ImageView) findViewById(R.id.card_image);
        cardText = (TextView) findViewById(R.id.card_text);
        cardName = (TextView) findViewById(R.id.cardName);
        cardBalance = (TextView) findViewById(R.id.cardBalance);
        cardNo = (TextView) findViewById(R.id.cardNo);
        useRecord = (Button) findViewById(R.id.useRecord);
        useRecord.setOnClickListener(this);
        cardRecharge = (Button) findViewById(R.id.cardRecharge);
        cardRecharge.setOnClickListener(this);
    }

    /**
     * 检查NFC是否开启, 以在UI中展示友好的提示信息
     */
    private void initView() {
        // Three outcomes. With no adapter, the no-NFC image is shown. With NFC disabled, a dialog
        // offers the settings screen, and its negative button finishes the activity. With NFC
        // enabled, the NFC image is shown. Because it runs from onResume, returning from settings
        // checks again.
        if (nfcAdapter == null) {
            cardImage.setImageResource(R.drawable.ic_card_no_nfc);
        } else if (!nfcAdapter.isEnabled()) {
            CommonDialog dialog = new CommonDialog(this, "NFC功能已被禁用", "启用", "");
            dialog.setOnButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
                @Override
                public void onPositiveButtonClick(Object object) {
                    ICCardMainActivity.this.startActivity(new Intent(
                            Settings.ACTION_NFC_SETTINGS));
                }

                @Override
                public void onNagativeButtonClick() {
                    ICCardMainActivity.this.finish();
                }
            });
            dialog.showCancelButton(false);
            dialog.show();
        } else {
            cardImage.setImageResource(R.drawable.ic_card_nfc);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        System.out.println("===============================");
        Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (p != null) {
            // A null result means the card is not supported. An empty string changes nothing on
            // screen, and any other text goes to showCardInfo.
            String info = CardManager.load(intent.getParcelableExtra(NfcAdapter.EXTRA_TAG), this);
            if (info == null) {
                showToast("抱歉,工会巴士暂时不支持此IC卡");
            } else {
                if (info.length() > 0) {
                    showCardInfo(info);
                }
                System.out.println(info);
            }
        }
    }

    /**
     * 显示卡片信息
     * 
     * @param info
     */
    private void showCardInfo(String info) {
        // Expects at least six semicolon-separated fields: 0 is the name, 1 the number, 4 the
        // balance and 5 the charge log.
        String[] infos = TextUtils.split(info, ";");
        // Fewer than six fields leaves both layouts as they were.
        if (infos.length > 5) {
            initLayout.setVisibility(View.INVISIBLE);
            cardInfoLayout.setVisibility(View.VISIBLE);
            cardName.setText(infos[0]);
            cardNo.setText(infos[1]);
            cardBalance.setText(infos[4]);
            initChargeList(infos[5]);
        }
    }

    /**
     * 构建充值记录列表
     * 
     * @param log
     */
    private void initChargeList(String log) {
        // Old entries are cleared first so a previous card's log does not remain. Each
        // comma-separated record is split on spaces and its third part is moved to the front, so
        // "x y z" is stored as "z;x;y". Records with fewer than three parts are skipped.
        String[] logs = TextUtils.split(log, ",");
        DataMemeryInstance.getInstance().infoLog.clear();
        for (String s : logs) {
            if (!s.isEmpty()) {
                String[] record = TextUtils.split(s, " ");
                if (record.length > 2) {
                    String balance = record[2];
                    String sb = balance + ";" + record[0] + ";" + record[1];
                    DataMemeryInstance.getInstance().infoLog.add(sb);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
        System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@");
        // Foreground dispatch may only be enabled while the activity is resumed, so it is paired
        // with the disable call in onPause.
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS, TECHLISTS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * This reader cannot load a card: the amount from ICCardRechargeActivity goes to the TSM screen,
     * which loads it once the card is read there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // setClass reuses the returned Intent, so its extras reach the next screen. The
            // requestCode is not checked.
            startActivity(data.setClass(this, ICCardMainActivity_Suzhou.class));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.useRecord) {
            // Clears retInfo before opening the record screen, so it starts without earlier
            // results.
            DataMemeryInstance.getInstance().retInfo.clear();
            Intent intent = new Intent(this, ICCardRecordActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.cardRecharge) {
            Intent intent = new Intent(this, ICCardRechargeActivity.class);
            // Request code 0. The result comes back through onActivityResult.
            startActivityForResult(intent, 0);
        }
    }

}
