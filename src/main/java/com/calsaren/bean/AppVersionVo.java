package com.CalsaRen.bean;

/**
 * Startup settings from the server. Most flags are "Y"/"N" strings, and several durations and
 * counts arrive as strings that must be parsed before use.
 */
public class AppVersionVo {
	public String code;			// 메세지 코드
	public String msg;			// 메세지
	public AppVersionData app_version;	// 앱버젼 정보
	public String encode_key;				// 로그 데이터 암호화 KEY
	public String terminate_time;
	public String landing_time;
	public String aws_push_receive_log_url;	// AWS 수신로그 공통 URL
	public String aws_push_open_log_url;	// AWS 오픈로그 공통 URL
	
	public String coocha_push_arrival_log_url;	// 쿠차 수신로그 URL
	public String coocha_push_open_log_url;		// 쿠차 오픈로그 URL
	
	public String filter_changed_delay;		// 검색필터 변경시 딜레이(millisecond 단위)
	public String faq_url;					// 고객센터 Url
	public String outlet_url;				// 아울렛 코드 Url
	public String outlet_auth_url;			// 아울렛 인증 코드

	public String show_top_button;			// 탑 버튼 적용 여부 : Y/N
	public int remove_AL_Info;           // 아울렛 소유 참여 정보 삭제여부 : 0/1
	public String push_alarm_open_yn;       // PushAlarm Open 여부
	public String isp_notice_path;			// ISP 공고문 전체 페이지 Path
	public int isp_notice_ver;				// ISP 공고문 버젼
	public String isp_notice_img1;			// ISP 공고문 이미지 Path
	public String isp_notice_img2;			// ISP 공고문 이미지 Path 2
	
	public String img_splash_path;			// Splash Image Path
	public int img_splash_ver;				// Splash Image Version
	public String img_splash_bg;
	
	public Demo demo;
	
	public long seen_product_refresh_time;			// 본 상품 갱신 주기 (millisecond 단위)
	public String used_outlet_open_yn;				// 사용처 리스트 오픈 여부

	public String ccslide_use_yn;					// CCSlide 사용여부
	public String ccslide_faq_page;					// CC Slide 기능 설명 페이지
	public String ccslide_tutorial_page;			// CC Slide tutorial page URL
	public String browser_history_append_yn;		// 브라우져 화면 이동 Y/N
	public String ccslide_popup_duration;			// CCSlide popup duration 체크
	public String ccslide_popup_limit_count;		// CCSlide 주어진 기간내 최대 노출 횟수
	public String ccslide_ref_camp_id;				// CCSlide 타겟팅 {activity, service}
	public String ccslide_cash_info_img;			// CCSlide 캐쉬 적립 가이드 이미지
	public String ccslide_retention_coin_msg;  		// CCSlide 잔존 코인 알림 툴팁
	public String ccslide_retention_coin_detail_msg;// CCSlide 잔존 코인 상세 알림 툴팁
	public String ccslide_start_after_img;
	public String ccslide_start_btn_img;
	public String ccslide_start_popup_img;
	public String ccslide_start_popup_color;
	public String ccslide_banner_type;				// CCSlide 배너 종류 {app, mweb}
	public String ccslide_enable_notice; 			// CCSlide 슬라이드 유효기간 표시 문구 

	public long ccslide_campaign_preload_base_average;		// kb 단위
	public SlideOffPropertyVo ccslide_off_property;		// SlideOff Property

	public String use_adlib_video_banner;				// 애드립 비디오 배너 사용 여부
	public SlideSettingPopupVo slide_setting_popup;		// 슬라이드 설정변경 유도 팝업

    public String renewal_search_shop_filter_use_yn;   // 스토어 검색 화면 변형 필터 사용 여부

    public String auto_login_yn;
    public String auto_login_alert_msg;

    public String shipping_error_log_use_yn;     //배송비 필터 예외 로그 수집
    public String default_search_label;
    public String default_search_text;
    public String default_search_id;

    public String personal_recommend_useyn;

	/**
	 * Update type codes: "C" for a normal update and "F" for a forced one.
	 */
	public static final String NORMAL_UPDATE = "C";	// 업데이트 유형
	public static final String FORCE_UPDATE = "F";	// 업데이트 유형
	
	/**
	 * app_version starts non-null, so a freshly built object can be read without a null check.
	 */
	public AppVersionVo() {
		this.app_version = new AppVersionData();
		
	}
	
	/**
	 * Version check result; update_type holds one of the update type codes above.
	 */
	public static class AppVersionData {
		public String button_message;
		public String update_message;
		public String app_version;
		public String update_type;
		public String download_url;
		/**
		 * Primitive, so it reads false when never set.
		 */
		public boolean is_update;
	}
	
	/**
	 * birth is a yyyyMMdd string, for example 19800101.
	 */
	public static class Demo {
		public String birth; //19800101
		public String gender_prdid;
		public String age_prdid;
		public String prgid;
	}
}
