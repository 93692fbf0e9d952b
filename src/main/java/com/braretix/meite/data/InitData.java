/*
 * Holds a payload as a tree of beans. The top object keeps device, time and flag values,
 * references to the AppScreen, Update, StopServer, TaokePid and Document groups, and a CircleData
 * list. Every accessor stores or returns exactly the value or reference it is given, with no
 * copying or checks, so objects and lists are shared with the caller. Four of the groups are inner
 * classes tied to an InitData instance, while Document is static and holds its own inner beans.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

import java.util.List;

public class InitData implements JsonInterface {

    private String DeviceId;

    /**
     * Several fields share their names with nested types (TaokePid, Document, AppScreen, Update,
     * StopServer). Java reads the simple name as the field in expressions and as the type in
     * declarations, so renaming either one needs care.
     */
    private TaokePid TaokePid;
    /**
     * Primitive fields default to 0 and object fields to null until their setters run, so on a
     * fresh instance getServerTime returns 0 and getDocument returns null.
     */
    private long ServerTime;

    private Document Document;
    private String AssistantUrl;
    private String AssistantTitle;

    /**
     * IsBindMobile, IsLogin and IsAlertTips are plain ints. Nothing here limits them to particular
     * values, so any int that is set is returned as is.
     */
    private int IsBindMobile;
    private AppScreen AppScreen;
    private Update Update;
    private StopServer StopServer;
    private int IsLogin;

    /**
     * setCircleList stores the list reference itself, so later changes to the caller's list show
     * through getCircleList, and a null list stays null.
     */
    private List<CircleData> CircleList;
    private int IsAlertTips;

    public InitData() {
    }

    /**
     * AppScreen, Update, StopServer and TaokePid are non-static inner classes, so creating one
     * needs an enclosing InitData instance, as in initData.new Update(). Their fields are public
     * and have no accessors.
     */
    public class AppScreen implements JsonInterface {
        public String ImgUrl;
        public String ClickUrl;
        /**
         * EndTime and StartTime are Strings, not parsed times, and no code here reads or compares
         * them.
         */
        public String EndTime;
        public String StartTime;
    }

    public int getIsBindMobile() {
        return IsBindMobile;
    }

    public void setIsBindMobile(int isBindMobile) {
        IsBindMobile = isBindMobile;
    }

    public class Update implements JsonInterface {
        public String VerMsg;
        /**
         * VerCode and LowVerCode are also kept as Strings, so any comparison between them is left
         * to callers.
         */
        public String VerCode;
        public String LowVerCode;
        public String LowMsg;
        public String DownUrl;
    }

    public class StopServer implements JsonInterface {
        public int Code;
        public String Msg;
    }

    public class TaokePid implements JsonInterface {
        public String AndroidAppKey;
        public String AndroidPid;
        public String AndroidAdzoneId;
    }

    public AppScreen getAppScreen() {
        return AppScreen;
    }

    public void setAppScreen(AppScreen appScreen) {
        AppScreen = appScreen;
    }

    public Update getUpdate() {
        return Update;
    }

    public void setUpdate(Update update) {
        Update = update;
    }

    public StopServer getStopServer() {
        return StopServer;
    }

    public void setStopServer(StopServer stopServer) {
        StopServer = stopServer;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public TaokePid getTaokePid() {
        return TaokePid;
    }

    public void setTaokePid(TaokePid taokePid) {
        TaokePid = taokePid;
    }

    public long getServerTime() {
        return ServerTime;
    }

    public void setServerTime(long serverTime) {
        ServerTime = serverTime;
    }

    public Document getDocument() {
        return Document;
    }

    public void setDocument(Document document) {
        Document = document;
    }

    /**
     * Unlike its sibling classes, Document is a static nested class, so it can be created without
     * an InitData. Its own ReportFootTipsBean and AssistantBean are inner classes and need a
     * Document instance to be created.
     */
    public static class Document implements JsonInterface {
        private String LookHelpUrl;
        private String SignTips;
        /**
         * This is the only field here with a start value other than the default. getMaxMemberCount
         * returns 20 until setMaxMemberCount replaces it, and any int is accepted, including 0 or
         * a negative number.
         */
        private int MaxMemberCount = 20;
        private String FAQUrl;
        private String FeedbackUrl;
        private String PrivacyUrl;
        private String HelpUrl;
        private String MeiTeUrl;
        /**
         * BatteryAlarmValue defaults to 0, and no range is enforced.
         */
        private int BatteryAlarmValue;
        private String UnBindTips;
        private String UnBindAlertTitle;
        /**
         * Stored by reference like the other lists, and null until set rather than an empty list.
         */
        private List<String> NoLike;
        private AssistantBean Assistant;
        private ReportFootTipsBean ReportFootTips;
        private String HealthUrl;

        public String getHealthUrl() {
            return HealthUrl;
        }

        public void setHealthUrl(String healthUrl) {
            HealthUrl = healthUrl;
        }

        public List<String> getNoLike() {
            return NoLike;
        }

        public void setNoLike(List<String> noLike) {
            NoLike = noLike;
        }

        public String getUnBindTips() {
            return UnBindTips;
        }

        public void setUnBindTips(String unBindTips) {
            UnBindTips = unBindTips;
        }

        public String getUnBindAlertTitle() {
            return UnBindAlertTitle;
        }

        public void setUnBindAlertTitle(String unBindAlertTitle) {
            UnBindAlertTitle = unBindAlertTitle;
        }

        public String getPrivacyUrl() {
            return PrivacyUrl;
        }

        public void setPrivacyUrl(String privacyUrl) {
            PrivacyUrl = privacyUrl;
        }

        public int getBatteryAlarmValue() {
            return BatteryAlarmValue;
        }

        public void setBatteryAlarmValue(int batteryAlarmValue) {
            BatteryAlarmValue = batteryAlarmValue;
        }

        public String getMeiTeUrl() {
            return MeiTeUrl;
        }

        public void setMeiTeUrl(String meiTeUrl) {
            MeiTeUrl = meiTeUrl;
        }

        public String getHelpUrl() {
            return HelpUrl;
        }

        public void setHelpUrl(String helpUrl) {
            HelpUrl = helpUrl;
        }

        public String getLookHelpUrl() {
            return LookHelpUrl;
        }

        public void setLookHelpUrl(String lookHelpUrl) {
            LookHelpUrl = lookHelpUrl;
        }

        public String getSignTips() {
            return SignTips;
        }

        public void setSignTips(String signTips) {
            SignTips = signTips;
        }

        public int getMaxMemberCount() {
            return MaxMemberCount;
        }

        public void setMaxMemberCount(int maxMemberCount) {
            MaxMemberCount = maxMemberCount;
        }

        public String getFAQUrl() {
            return FAQUrl;
        }

        public void setFAQUrl(String FAQUrl) {
            this.FAQUrl = FAQUrl;
        }

        public String getFeedbackUrl() {
            return FeedbackUrl;
        }

        public void setFeedbackUrl(String feedbackUrl) {
            FeedbackUrl = feedbackUrl;
        }

        public AssistantBean getAssistant() {
            return Assistant;
        }

        public void setAssistant(AssistantBean assistant) {
            Assistant = assistant;
        }

        public ReportFootTipsBean getReportFootTips() {
            return ReportFootTips;
        }

        public void setReportFootTips(ReportFootTipsBean reportFootTips) {
            ReportFootTips = reportFootTips;
        }

        public class ReportFootTipsBean implements JsonInterface {
            private String Text1;
            private String Text2;

            public String getText1() {
                return Text1;
            }

            public void setText1(String text1) {
                Text1 = text1;
            }

            public String getText2() {
                return Text2;
            }

            public void setText2(String text2) {
                Text2 = text2;
            }
        }

        public class AssistantBean implements JsonInterface {
            private String Url;
            private String Text;

            public String getUrl() {
                return Url;
            }

            public void setUrl(String url) {
                Url = url;
            }

            public String getText() {
                return Text;
            }

            public void setText(String text) {
                Text = text;
            }
        }


    }

    public String getAssistantUrl() {
        return AssistantUrl;
    }

    public void setAssistantUrl(String assistantUrl) {
        AssistantUrl = assistantUrl;
    }

    public String getAssistantTitle() {
        return AssistantTitle;
    }

    public void setAssistantTitle(String assistantTitle) {
        AssistantTitle = assistantTitle;
    }

    public int getIsLogin() {
        return IsLogin;
    }

    public void setIsLogin(int isLogin) {
        IsLogin = isLogin;
    }

    public List<CircleData> getCircleList() {
        return CircleList;
    }

    public void setCircleList(List<CircleData> circleList) {
        CircleList = circleList;
    }

    public int getIsAlertTips() {
        return IsAlertTips;
    }

    public void setIsAlertTips(int isAlertTips) {
        IsAlertTips = isAlertTips;
    }
}
