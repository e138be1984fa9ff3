/*
 * Reads a transit card over NFC through a TSMCloudClient, shows its number and balance, and loads
 * money onto it. Foreground dispatch is switched on in onResume and off in onPause, so a tag seen
 * while this screen is in front arrives in onNewIntent. There it is handed to the client, and the
 * read result comes back on nfcHandler. The recharge screen returns an amount in yuan to
 * onActivityResult, which configures the client and starts a load in fen. If the load reports that
 * the TAC could not be read, the failure is stored and the card is read again through mHandler,
 * which re-posts the TAC when the new balance equals the old balance plus the loaded amount.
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
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dallelix.Cloud.TSMCloudClient;
import com.Dallelix.Cloud.TSMCloudRetItemInfo;
import com.qy.common.widget.dialog.CommonDialog;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.pandabus.base.BusBaseActivity;

import net.sylator.orderbusapp.R;

public class ICCardMainActivity_Suzhou extends BusBaseActivity implements
		View.OnClickListener {
	
	private LinearLayout initLayout;
	private LinearLayout cardInfoLayout;
	
	private TextView cardText;
	private TextView cardName;
	private TextView cardNo;
	private TextView cardBalance;
	
	private Button useRecord;
	private Button cardRecharge;
	
	private ImageView cardImage;
	
	private NfcAdapter nfcAdapter; 
    private PendingIntent pendingIntent; 
    private static IntentFilter[] FILTERS; 
    private static String[][] TECHLISTS;
    /**
     * Amount from the recharge screen: in yuan when read, in fen after onActivityResult multiplies
     * it; mHandler compares balances against the fen value.
     */
    private int rechargeCount;
    
  	private String oldcardasn;
  	private String cardasn;
  	private int oldbal=0;//成功充值前的卡内余额
	private int bal=0;    //充值完成后的卡内余额
	/**
	 * failcount, failbal and failseq are filled from a -6 result on nfcHandler and later used by
	 * the TAC re-post in mHandler.
	 */
	private int failcount=0;
	private int failbal=0;
	private String failseq;
	
	private TSMCloudClient tsmcloudclient = null;
	
	@Override
	protected void init() {
		setContentView(R.layout.activity_iccard_main);

	      nfcAdapter = NfcAdapter.getDefaultAdapter(this); 
	      // Reopens this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a dispatched tag reaches
	      // the running instance through onNewIntent instead of starting a new one.
	      pendingIntent = PendingIntent.getActivity(this, 0,   
	              new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0); 
	     //初始化TSM客户端
	      // Both addresses are settings (system properties), by default the service's own.
	      tsmcloudclient  = new TSMCloudClient(System.getProperty("orderbus.tsm.url", "http://tsm.example/city"),this,
	              System.getProperty("orderbus.exchange.url", "http://203.0.113.10:8080/DataExchange_2.x/Servlet/send.do"));
	      try { 
	          // Each inner array is one alternative: a tag matches if it supports every tech in
	          // any one array, so IsoDep, NfcA, NfcV or NfcF alone is enough.
	          TECHLISTS = new String[][] { new String[] { IsoDep.class.getName() }, new String[] { 
	                  NfcA.class.getName() }, new String[] { NfcV.class.getName() }, 
	                  new String[] { NfcF.class.getName() } }; 
	          FILTERS = new IntentFilter[] { new IntentFilter( 
	                  NfcAdapter.ACTION_TECH_DISCOVERED, "*/*") }; 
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
	 * Runs on every onResume, so the NFC state is checked again after the user comes back from the
	 * settings screen opened by the dialog.
	 */
	private void initView(){
		if (nfcAdapter == null) {
			cardImage.setImageResource(R.drawable.ic_card_no_nfc);
		} else {
			if (nfcAdapter!=null){
				if (!nfcAdapter.isEnabled()) {
					CommonDialog dialog = new CommonDialog(this,
							"NFC功能已被禁用", "启用", "");
					dialog.setOnButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {

						@Override
						public void onPositiveButtonClick(Object data) {
							Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
							startActivity(intent);
						}

						@Override
						public void onNagativeButtonClick() {
							finish();
						}
					});
					dialog.showCancelButton(false);
					dialog.show();
				} else {
					cardImage.setImageResource(R.drawable.ic_card_nfc);
				}
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) { 
	    if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) { 
	    	// Keeps the previous balance and card serial before the new read overwrites bal and
	    	// cardasn.
	    	oldbal=bal;
			oldcardasn=cardasn;
			// The tag intent is passed to the client first; the read it then performs reports back
			// on nfcHandler.
			tsmcloudclient.TSMProcessIntent(intent);
			//参数2:读卡结果回调的Handler
			tsmcloudclient.TSMReadCardInfo("2050", nfcHandler);	
			//设置是否上送压缩标志 false=不压缩 true=压缩
			tsmcloudclient.setZipFlag(false);		
	    }  
	}
	
	@Override
	protected void onResume() { 
	    super.onResume(); 
	    initView(); 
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
	 * 读卡成功刷新UI界面
	 * @param cardname 卡片名称
	 * @param cardno   卡片号
	 * @param balance 余额(以"分"为单位)
	 */
	private void readCardSuccess(String cardname,String cardno,int balance){
		initLayout.setVisibility(View.INVISIBLE);
		cardInfoLayout.setVisibility(View.VISIBLE);
		
		cardName.setText(cardname);
		cardNo.setText(cardno);
		// Balance is in fen; dividing by 100.0 shows yuan, e.g. 1050 becomes 10.5.
		cardBalance.setText(String.valueOf(balance/100.0));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
        case RESULT_OK:
        	// A missing extra gives -1, and the check below skips the load for that as well as for
        	// zero or negative amounts.
        	rechargeCount = intent.getIntExtra("value", -1);
        	showToast(String.valueOf(rechargeCount));
        	if (rechargeCount>0){
		  	tsmcloudclient.setCity_code("123456");//城市代码
		  	tsmcloudclient.setSign("3");
		  	tsmcloudclient.setVersion("2.00.000.000");//POS软件版本号
		  	tsmcloudclient.setAc_code("YOUR_AC_CODE");//受理机构代码
		  	tsmcloudclient.setSw_code("YOUR_SW_CODE");//软件商
		  	tsmcloudclient.setIs_code("YOUR_IS_CODE");//发行机构代码
		  	tsmcloudclient.setGps("123.123123|123.123123");
		  	tsmcloudclient.setVip_code("1");
		  	tsmcloudclient.setTerminal_id("YOUR_TERMINAL_ID");
		  	tsmcloudclient.setTrade_type("01");
		  	tsmcloudclient.setAccount_no("1111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111");
		  	tsmcloudclient.setPayment_type("02");
		  	tsmcloudclient.setOperate_mode("02");
		  	tsmcloudclient.setPayment_trade_id("1234567812345678123456781234567812345678123456781234567812345670");
		  	// 元转换为分
		  	rechargeCount *= 100;
	  	// For an entry of 50 the client receives 5000 fen; the result comes back on nfcHandler,
	  	// where case 2 shows the new balance and -6 starts the TAC recovery.
	  	tsmcloudclient.TSMCardLoad(nfcHandler,rechargeCount, rechargeCount, tsmcloudclient.getTerminal_id());
        	}
            //数据是使用Intent返回
            break;
        default:
            break;
    
        }
    }
	
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.useRecord) {
			//查询交易记录前每次清除记录.
			DataMemeryInstance.getInstance().retInfo.clear();
			// The log of an earlier offline read would list the same records again.
			DataMemeryInstance.getInstance().infoLog.clear();
			// ICCardRecordActivity reads retInfo and infoLog from DataMemeryInstance when it is
			// created, so both must be set before it starts.
			DataMemeryInstance.getInstance().retInfo = tsmcloudclient.TSMLoadRecords();
			Intent intent = new Intent(this, ICCardRecordActivity.class);
			startActivity(intent);
			
		} else if (v.getId() == R.id.cardRecharge) {
			//充值
			Intent intent = new Intent(this, ICCardRechargeActivity.class);
			startActivityForResult(intent,0);
		}
		
	}
	
	/**
	 * Reads the card again without processing a new tag intent, and sends the result to mHandler
	 * rather than nfcHandler, so the TAC check runs instead of the normal display.
	 */
	private void readCard(){
		// bal still holds the balance from the last successful read, taken before the load, so it
		// becomes the base for the comparison in mHandler.
		oldbal=bal;
		oldcardasn=cardasn;
		//参数2:读卡结果回调的Handler
		tsmcloudclient.TSMReadCardInfo("2150", mHandler);	
		//设置是否上送压缩标志 false=不压缩 true=压缩
		tsmcloudclient.setZipFlag(false);		
	}
	
	/**
	 * 重新读卡后判断上次充值是否已写卡成功，成功则重新上送TAC
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				TSMCloudRetItemInfo refInfo = (TSMCloudRetItemInfo) msg.obj;
				//解析余额
				cardasn = refInfo.getField("cardasn").getString();
				bal = refInfo.getField("balance").getInt();
				// The load counts as written only when the same card shows exactly the old balance
				// plus the loaded fen, e.g. 1000 plus 5000 must read 6000.
				if (rechargeCount+oldbal==bal&&oldcardasn.equals(cardasn)){
					showToast("上次写卡成功,上送TAC");
					String tac=tsmcloudclient.TSMGetTac(1,failcount+1);
					// The re-post reuses the sequence number and balance saved from the -6
					// failure; its reply arrives on nfcHandler, where case 3 reports success.
					tsmcloudclient.TSMRePostTac(nfcHandler, rechargeCount, failseq, cardasn, failbal,tac );
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private Handler nfcHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) { 
				case -9:
				case -7:
				case -5:
				case -4:
				case -3:
				case -2:
				case -1: {
					showToast("错误:"+msg.obj);
					break;
				}
				case -6:{//读取TAC失败，记录失败信息后重新读卡
					TSMCloudRetItemInfo retItemInfo = (TSMCloudRetItemInfo) msg.obj;
					// Saved here for mHandler, which re-posts the TAC if the re-read shows that
					// the load reached the card.
					failbal=retItemInfo.getField("balance").getInt();
					failcount=retItemInfo.getField("count").getInt();
					failseq=retItemInfo.getField("tar_seq_num").getString();
					showToast("读取TAC错误.无法确认卡片是否已经充值成功，需重新读卡获取TAC并上送TAC。");
					readCard();
					break;
				}
				case 1: {
					// 读卡成功
					TSMCloudRetItemInfo refInfo = (TSMCloudRetItemInfo) msg.obj;
					System.out.println("读卡成功啦。。。。");
					// 读卡界面显示
					readCardSuccess("苏州卡",refInfo.getField("faceid").getString(),refInfo.getField("balance").getInt());
					// cardasn and bal feed the next onNewIntent or readCard, which copy them into
					// oldcardasn and oldbal.
					cardasn = refInfo.getField("cardasn").getString();
					bal = refInfo.getField("balance").getInt();
					refInfo.getField("faceid").getString();
					// An amount handed over by ICCardMainActivity is loaded once the card is read.
					if (getIntent().hasExtra("value")) {
						onActivityResult(0, RESULT_OK, getIntent());
						// Removing the extra keeps later reads of the card from starting the same
						// load again.
						getIntent().removeExtra("value");
					}
					break;
				}
				case 2: {
					// 充值成功
					TSMCloudRetItemInfo loadInfo = (TSMCloudRetItemInfo) msg.obj;
					dismissProgressDialog();
					showToast("充值成功");
					cardBalance.setText(String.valueOf(loadInfo
							.getField("balance").getInt() / 100.0));
					break;
				}
				case 3: {
					//充值后重传TAC成功。
					showToast("重新上送TAC成功!");
					break;
				}
				default: {
					dismissProgressDialog();
					break;
				}
			}
			
			super.handleMessage(msg);
		}
	};
	
	
}
