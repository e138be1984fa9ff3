package com.brinevik.android.umeng.update;

public final class R {
	public static final class anim {
		/**
		 * 对话框出现的消失的动画
		 */
		public static final int dialog_main_hide_amination=0x7f05000f;
		public static final int dialog_main_show_amination=0x7f050010;
	}
	public static final class color {
		public static final int colorAccent=0x7f0e0031;
		public static final int colorPrimary=0x7f0e0032;
		public static final int colorPrimaryDark=0x7f0e0033;
		public static final int tb_munion_item_force=0x7f0e009d;
	}
	public static final class drawable {
		public static final int progress_bg=0x7f020295;
		public static final int tb_munion_icon=0x7f0202f4;
		public static final int tb_munion_item_selector=0x7f0202f5;
		public static final int umeng_common_gradient_green=0x7f020307;
		public static final int umeng_common_gradient_orange=0x7f020308;
		public static final int umeng_common_gradient_red=0x7f020309;
		public static final int umeng_update_btn_check_off_focused_holo_light=0x7f02030b;
		public static final int umeng_update_btn_check_off_holo_light=0x7f02030c;
		public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f02030d;
		public static final int umeng_update_btn_check_on_focused_holo_light=0x7f02030e;
		public static final int umeng_update_btn_check_on_holo_light=0x7f02030f;
		public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f020310;
		public static final int umeng_update_button_cancel_bg_focused=0x7f020311;
		public static final int umeng_update_button_cancel_bg_normal=0x7f020312;
		public static final int umeng_update_button_cancel_bg_selector=0x7f020313;
		public static final int umeng_update_button_cancel_bg_tap=0x7f020314;
		public static final int umeng_update_button_check_selector=0x7f020315;
		public static final int umeng_update_button_close_bg_selector=0x7f020316;
		public static final int umeng_update_button_ok_bg_focused=0x7f020317;
		public static final int umeng_update_button_ok_bg_normal=0x7f020318;
		public static final int umeng_update_button_ok_bg_selector=0x7f020319;
		public static final int umeng_update_button_ok_bg_tap=0x7f02031a;
		public static final int umeng_update_close_bg_normal=0x7f02031b;
		public static final int umeng_update_close_bg_tap=0x7f02031c;
		public static final int umeng_update_dialog_bg=0x7f02031d;
		public static final int umeng_update_title_bg=0x7f02031e;
		public static final int umeng_update_wifi_disable=0x7f02031f;
	}
	public static final class id {
		
		public static final int ad_image=0x7f0f0364;
		public static final int umeng_common_icon_view=0x7f0f0365;
		public static final int umeng_common_notification=0x7f0f0369;
		public static final int umeng_common_notification_controller=0x7f0f0366;
		public static final int umeng_common_progress_bar=0x7f0f036c;
		public static final int umeng_common_progress_text=0x7f0f036b;
		public static final int umeng_common_rich_notification_cancel=0x7f0f0368;
		public static final int umeng_common_rich_notification_continue=0x7f0f0367;
		public static final int umeng_common_title=0x7f0f036a;
		public static final int umeng_update_content=0x7f0f0370;
		public static final int umeng_update_frame=0x7f0f036d;
		public static final int umeng_update_id_cancel=0x7f0f0373;
		public static final int umeng_update_id_check=0x7f0f0371;
		public static final int umeng_update_id_close=0x7f0f036f;
		public static final int umeng_update_id_ignore=0x7f0f0374;
		public static final int umeng_update_id_ok=0x7f0f0372;
		public static final int umeng_update_wifi_indicator=0x7f0f036e;
		public static final int update_dialog_cancel=0x7f0f037a;
		public static final int update_dialog_message=0x7f0f0378;
		public static final int update_dialog_ok=0x7f0f037b;
		public static final int update_dialog_progressbar=0x7f0f0379;
		public static final int update_dialog_size=0x7f0f0377;
		public static final int update_dialog_title=0x7f0f0375;
		public static final int update_dialog_version=0x7f0f0376;
	}
	public static final class layout {
		public static final int tb_munion_aditem=0x7f040110;
		public static final int umeng_common_download_notification=0x7f040111;
		public static final int umeng_update_dialog=0x7f040112;
		public static final int update_dialog=0x7f040113;
	}
	public static final class string {
		public static final int NewVersion=0x7f08016e;
		public static final int TargetSize=0x7f08016f;
		public static final int UMAppUpdate=0x7f08014d;
		public static final int UMBreak_Network=0x7f08014e;
		public static final int UMDialog_InstallAPK=0x7f08014f;
		public static final int UMGprsCondition=0x7f080150;
		public static final int UMIgnore=0x7f080151;
		public static final int UMNewVersion=0x7f080152;
		public static final int UMNotNow=0x7f080153;
		public static final int UMTargetSize=0x7f080154;
		public static final int UMToast_IsUpdating=0x7f080155;
		public static final int UMUpdateCheck=0x7f080170;
		public static final int UMUpdateContent=0x7f080156;
		public static final int UMUpdateNow=0x7f080157;
		public static final int UMUpdateSize=0x7f080158;
		public static final int UMUpdateTitle=0x7f080159;
		public static final int UpdateContent=0x7f080171;
		public static final int app_name=0x7f080184;
		public static final int tb_munion_tip_download_prefix=0x7f08024f;
		public static final int umeng_common_action_cancel=0x7f080160;
		public static final int umeng_common_action_continue=0x7f080161;
		public static final int umeng_common_action_info_exist=0x7f080162;
		public static final int umeng_common_action_pause=0x7f080163;
		public static final int umeng_common_download_failed=0x7f080164;
		public static final int umeng_common_download_finish=0x7f080165;
		public static final int umeng_common_download_notification_prefix=0x7f080166;
		public static final int umeng_common_icon=0x7f080267;
		public static final int umeng_common_info_interrupt=0x7f080167;
		public static final int umeng_common_network_break_alert=0x7f080168;
		public static final int umeng_common_patch_finish=0x7f080169;
		public static final int umeng_common_pause_notification_prefix=0x7f08016a;
		public static final int umeng_common_silent_download_finish=0x7f08016b;
		public static final int umeng_common_start_download_notification=0x7f08016c;
		public static final int umeng_common_start_patch_notification=0x7f08016d;
	}
	
	public static final class style {
		
		/**
		 * 对话框风格
		 */
		public static final int PBDialogAnimation_Window=0x7f0a00c7;
		
		public static final int self_define_ProgressBar=0x7f0a0161;
	}
	
}
