/*
 * Holds the HTTP endpoint addresses the app calls, as public static strings grouped by feature.
 * Four fields hold full addresses on their own, and every other string is BASEURL with a path
 * appended. Each path is joined once, when the class is first initialized. No field is final, so
 * other classes read the current value at runtime instead of having it copied in at compile time,
 * and any field can be reassigned. Reassigning BASEURL after initialization leaves the derived
 * strings unchanged, because each one keeps the host it was built with.
 */
package com.syvelor.doctor.constants;

/**
 * Has only static members, so callers use the class name directly, for example
 * URLs.URL_DOCTOR_LOGIN, and never need an instance.
 */
public class URLs {
	
 /**
  * Must stay declared above every field that appends to it. Static initializers run in textual
  * order, and Java rejects a forward reference by simple name inside one, so each later line sees
  * the value assigned here.
  */
 public static String BASEURL ="http://api.example/cn";
 /**
  * Stands apart from BASEURL. This class appends no path to it, so callers receive the address
  * exactly as written.
  */
 public static String BASEURL_WEB = "http://web.example/cn_activity";
 /**
  * A full address that already carries its query string. No field here appends to it, so it is
  * used as is.
  */
 public static String URL_POST_SYVELOR_SERVICE ="http://backend.example/index.php?r=public/welcome";
 
 /**
  * No path in this class is joined to this host. URL_QINIU_TOKEN below is built on BASEURL, so the
  * token request goes to the API host, not to this one.
  */
 public static String QiNiuBaseURL="http://cdn.example";

 public static String URL_REGISTER = BASEURL + "/user/regist";

 public static String URL_GET_VALIDCODE = BASEURL + "/user/getcode";

 public static String URL_DOCTOR_LOGIN = BASEURL + "/user/login";

 public static String URL_MODIFY_PWD = BASEURL + "/user/changepwd";
 
 public static String URL_MODIFY_ACCOUNT = BASEURL + "/user/changeuser"; 

 public static String URL_GET_SERVICE = BASEURL + "/user/getservice";
 
 public static String URL_FIND_PWD = BASEURL + "/user/findpwd";
 
 public static String URL_QINIU_TOKEN = BASEURL + "/user/uptoken";
 
 public static String URL_GET_VERSION=BASEURL+"/user/version";
 
 public static String URL_GET_SHARE_URL = BASEURL + "/invite/shareurl";
 
 public static String URL_GET_BANNER_INFO_LIST = BASEURL + "/activity/get_activity";
 public static String URL_UPDATE_HISTORY = BASEURL + "/service/update_history";
 /**
  * Holds the same string as URL_SERVICE_EXPLAIN. Editing the path on one of the two fields does
  * not carry over to the other.
  */
 public static String URL_SERVICE_CONSULTATION_CLAUSE = BASEURL + "/service/consultationClause";
 public static String URL_SERVICE_CN_TEAM = BASEURL + "/service/cnTeam";
 public static String URL_SERVICE_AGREEMENT = BASEURL + "/service/serviceAgreementOfDoctor";
 public static String URL_SERVICE_HELP = BASEURL + "/service/helpForDoctor";
 public static String URL_SERVICE_EXPLAIN = BASEURL + "/service/consultationClause";
 public static String URL_MY_ACCOUNT_HELP = BASEURL + "/service/my_account_help";
 //医院
 public static String URL_GET_CITYS= BASEURL + "/hospital/citys";
 public static String URL_GET_HOSPITALS=BASEURL+"/hospital/list";
 public static String URL_GET_DEPARTS=BASEURL+"/hospital/departs";
 public static String URL_GET_JOBTITLES_BYT_DEPART=BASEURL+"/hospital/titles";
 public static String URL_GET_DICT=BASEURL+"/hospital/codes";
 public static String URL_ADD_HOSP=BASEURL+"/hospital/add";
 public static String URL_GET_RECOMMEND_SCHOOL=BASEURL +"/hospital/recommend";
 //基本信息
 public static String URL_GET_INFOBASE=BASEURL+"/doctor/message";
 /**
  * The update endpoint is the read path plus /update. Terms and schedule below follow the same
  * pairing.
  */
 public static String URL_MODIFY_INFOBASE=BASEURL+"/doctor/message/update";
 //服务条款
 public static String URL_GET_CLAUSE=BASEURL+"/doctor/terms";
 public static String URL_MODIFY_CLAUSE=BASEURL+"/doctor/terms/update";
 //问诊
 public static String URL_GET_SCHEDULE=BASEURL + "/doctor/schedule";
 public static String URL_MODIFY_SCHEDULE=BASEURL + "/doctor/schedule/update";
 /**
  * Status change and status read use differently shaped paths (/status/change and
  * /service/status), so neither can be derived from the other.
  */
 public static String URL_MODIFY_SERVICE_STATUS = BASEURL + "/doctor/status/change";
 public static String URL_GET_SERVICE_STATUS = BASEURL + "/doctor/service/status";
 public static String URL_GET_CHAT_LIST=BASEURL + "/consult/conversation";
 public static String URL_GET_CONSULT_LIST = BASEURL + "/consult/list";
 /**
  * Appends /new to the list path above instead of naming a separate resource.
  */
 public static String URL_GET_CONSULT_LIST_NEW = BASEURL + "/consult/list/new";
 public static String URL_GET_CONSULT_DETAIL = BASEURL + "/consult/detail";
 public static String URL_DOCTOR_REPLY = BASEURL + "/consult/reply";
 public static String URL_GET_LEFT_INFO = BASEURL + "/doctor/leftmsg";
 public static String URL_END_CONSULT= BASEURL + "/consult/endconsult";
 public static String URL_GET_DOCTOR_ACCOUNT_INFO = BASEURL + "/account/statistics";
 public static String URL_SAVE_DOCTOR_QUALIFICATION_PHOTO = BASEURL + "/doctor/saveQualification";
 public static String URL_GET_MY_CAED_INFO = BASEURL + "/doctor/myCard";
 public static String URL_SAVE_NOTICE=BASEURL + "/doctor/releaseBillboard";
 public static String URL_GET_HISTORY_NOTICE=BASEURL + "/doctor/historyBillboard";
 public static String URL_DELETE_HISTORY_NOTICE=BASEURL + "/doctor/deleteBillboard";
 public static String URL_GET_QUALIFICATION_INFO = BASEURL + "/doctor/getQualification";
 public static String URL_SEND_INVITE_MESSAGE = BASEURL + "/doctor/smsInvite"; 
 public static String URL_GET_BUSINESS_STATISTICS_INFO=BASEURL + "/doctor/business_statistics"; 
 public static String URL_GET_SCAN_CODE_DETAIL=BASEURL + "/doctor/scan_detail";
 public static String URL_CONSULT_DELCONSULT = BASEURL + "/consult/delConsult";
 //同事圈
 public static String URL_GET_COLLEAGUE_STATISTICS_LIST=BASEURL + "/circle/workmates/statistics/list";
 public static String URL_GET_COLLEAGUE_LIST=BASEURL + "/circle/workmates/list";
 public static String URL_GET_DOCTORS_CONTACT_LIST=BASEURL + "/circle/doctor/phonelist";
 public static String URL_GET_DOCTOR_INFO=BASEURL + "/circle/doctormsg";
 public static String URL_ADD_CASE_INFO=BASEURL + "/circle/case/add";
 public static String URL_GET_CASE_INFO = BASEURL + "/circle/case/check";
 public static String URL_GET_SZ_PATIENT_LIST  = BASEURL + "/circle/patient/fellow/consult";
 public static String URL_GET_ZZ_PATIENT_LIST  = BASEURL + "/circle/patient/referral/consult";
 public static String URL_GET_ALUMNI_LIST  = BASEURL + "/circle/alumni";
 /**
  * The segment is spelled recommand, while the hospital group above uses /hospital/recommend. Each
  * string must match its server route character for character, so the two cannot share a segment.
  */
 public static String URL_GET_RECOMMEND_LIST  = BASEURL + "/circle/recommand";
  
 //患君康教
 public static String URL_GET_EDUCATION_ARTICLES=BASEURL + "/education/educate/article/center/list";
 public static String URL_ADD_EDUCATION_ARTICLES=BASEURL + "/education/educate/article/add";
 public static String URL_ADD_ADVICE_TEMPLATE=BASEURL + "/education/educate/advice/add";
 
 //医生回访
 public static String URL_GET_DOCTOR_REVIEW_LIST=BASEURL + "/visit/list";
 public static String URL_GET_REVIEW_CHAT_LIST=BASEURL + "/visit/dialog";
 public static String URL_ADD_DOCTOR_REVIEW=BASEURL + "/visit/send";
 public static String URL_CHANGE_DOCTOR_REVIEW_STATE=BASEURL + "/visit/end"; 
 public static String URL_VISIT_SEND_VISITARTICLES=BASEURL + "/visit/sendVisitArticles";
 public static String URL_VISIT_DELVISIT = BASEURL + "/visit/delVisit";
 
 //我的患者
 public static String URL_GET_MY_PATIENT_LIST=BASEURL + "/patient/all";
 public static String URL_GET_NEW_PATIENT_LIST=BASEURL + "/patient/new";
 public static String URL_GET_CONSULT_PATIENT_LIST=BASEURL + "/patient/getConsultors";
 public static String URL_GET_ATTENTION_PATIENT_LIST=BASEURL + "/patient/getAllFans"; 
 public static String URL_GET_PATIENT_THANKS_DETAIL=BASEURL + "/patient/thanksDetail";
 public static String URL_GET_PATIENT_ATTENTION_DETAIL=BASEURL + "/patient/attentionDetail";
 public static String URL_GET_PATIENT_ATTENTTION_RECORD_LIST=BASEURL + "/patient/recordAttention";
 public static String URL_GET_PATIENT_CONSULT_RECORD_LIST=BASEURL + "/patient/consultRecord";
 public static String URL_GET_PATIENT_RECORD=BASEURL + "/patient/patientRecord";
 public static String URL_GET_THANKS=BASEURL + "/patient/thanksPatients";
 public static String URL_GET_PATIENT_THANKS_RECORD=BASEURL + "/patient/thanksRecord";
 public static String URL_GET_ALL_LABER=BASEURL + "/patient/getAllLabel";
 public static String URL_ADD_LABER=BASEURL + "/patient/addLabel";
 public static String URL_GET_MONTH_PATIENT=BASEURL + "/patient/monthPatient";
 public static String URL_GET_PATIENT_CLASSIFY_INFO=BASEURL + "/patient/sortCount";
 public static String URL_GET_PATIENT_CLASSIFY_LIST=BASEURL + "/patient/sortList";
 public static String URL_DELETE_HISTORY_LABEL = BASEURL + "/patient/deleteDoctorLabel";
 //我的建议
 public static String URL_GET_MY_ADVICE_LIST=BASEURL + "/education/advice/mine";
 public static String URL_GET_ADVICE_TEMPLATE_LIST=BASEURL + "/education/advice/list";
 public static String URL_GET_ADVICE_ARTICLE_DETAIL=BASEURL + "/education/advice/detail";
 //患君康教
 public static String URL_GET_MY_EDUCATION_LIST=BASEURL + "/education/advice/patientLearnList";
 public static String URL_GET_EDUCATION_ARTICLE_LIST=BASEURL + "/education/advice/articleHotNew";
 public static String URL_GET_EDUCATION_ARTICLE_DETAIL=BASEURL + "/education/advice/articleDetail";
 public static String URL_UPDATE_IS_AUTH_SEND=BASEURL + "/education/advice/isAgree";
 
 /**
  * Sits under the /visit prefix, although it is declared after the education group.
  */
 public static String URL_GETPATIENT_ID = BASEURL + "/visit/getPatient_id";
 
 //我的账户
 public static String URL_GET_WITHDRAW_ACCOUNT_INFO = BASEURL + "/account/apply/enterWithdraw";
 public static String URL_GET_PRIVINCE_CITY_INFO = BASEURL + "/account/area";
 /**
  * The six my_account endpoints differ only by their interface_NN suffix. The field name is
  * therefore the only label for what each one does, and when editing, a suffix must stay paired
  * with its name.
  */
 public static String URL_GET_INIT_WITHDRAW_ACCOUNT_INFO=BASEURL + "/my_account/interface_01";
 public static String URL_GET_DOCTOR_INCOME_DETAIL_LIST=BASEURL + "/my_account/interface_02";
 public static String URL_GET_TIXIAN_LOG=BASEURL + "/my_account/interface_03";
 public static String URL_GET_WITHDRAW_INFO=BASEURL + "/my_account/interface_04";
 public static String URL_BOUND_ACCOUNT = BASEURL + "/my_account/interface_05";
 public static String URL_WITHDRAW = BASEURL + "/my_account/interface_06";
 
 public static String URL_GET_COMMON_INIT = BASEURL + "/common/init";
 
 /**
  * Not the same endpoint as URL_VISIT_SEND_VISITARTICLES, which resolves to
  * /visit/sendVisitArticles, although both sit under /visit.
  */
 public static String URL_HRALTH_SEND=BASEURL + "/visit/sendArticles";

}
