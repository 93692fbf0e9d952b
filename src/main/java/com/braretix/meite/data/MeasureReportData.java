/*
 * Models one measurement report as a tree of beans. The top object links a detail URL, user info,
 * scale readings and foot text. ScaleInfoBean groups nine MeasureInfo readings that share one
 * shape: name, value, unit, description, range and level names. Accessors store and return
 * references unchanged. The nested beans are static and Serializable, so each can be passed on its
 * own, while the top-level class implements only JsonInterface.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MeasureReportData implements JsonInterface {
    private String DetailUrl;
    private FootTextInfoBean FootText;
    /**
     * ScaleData has a getter but no setter in this class. As a boxed Integer it is null until
     * assigned, and unboxing null into an int throws NullPointerException.
     */
    private Integer ScaleData;
    private ScaleInfoBean ScaleInfo;
    private UserInfoBean UserInfo;

    public final String getDetailUrl() {
        return this.DetailUrl;
    }

    public final void setDetailUrl(String str) {
        this.DetailUrl = str;
    }

    public final UserInfoBean getUserInfo() {
        return this.UserInfo;
    }

    public final void setUserInfo(UserInfoBean userInfoBean) {
        this.UserInfo = userInfoBean;
    }

    public final ScaleInfoBean getScaleInfo() {
        return this.ScaleInfo;
    }

    public final void setScaleInfo(ScaleInfoBean scaleInfoBean) {
        this.ScaleInfo = scaleInfoBean;
    }

    public final FootTextInfoBean getFootText() {
        return this.FootText;
    }

    public final void setFootText(FootTextInfoBean footTextInfoBean) {
        this.FootText = footTextInfoBean;
    }

    public final Integer getScaleData() {
        return this.ScaleData;
    }

    /**
     * Each of the nine MeasureInfo fields is null until its setter runs, so callers must check for
     * null before calling getValue or any other accessor on one.
     */
    public static final class ScaleInfoBean implements JsonInterface, Serializable {
        private MeasureInfo BMI;
        private MeasureInfo BMR;
        private MeasureInfo Bone;
        private MeasureInfo Fat;
        private MeasureInfo Muscle;
        private MeasureInfo Proteins;
        private MeasureInfo VisceralFat;
        private MeasureInfo Water;
        private MeasureInfo Weight;

        /**
         * MeasureInfo is the single shape shared by every reading. Unlike the fields of its
         * parent, its fields start non-null: empty strings, empty lists and a Value of 0.
         */
        public static final class MeasureInfo implements JsonInterface, Serializable {
            private String Desc = "";
            /**
             * Both lists are created with a raw ArrayList, which compiles with an unchecked
             * warning. Callers get an empty mutable list, not null, until setLevelNames or
             * setRange stores another reference, which may be null.
             */
            private List<String> LevelNames = new ArrayList();
            private String Name = "";
            /**
             * Nothing here checks the sizes of Range and LevelNames against each other, or the
             * order of the Range values.
             */
            private List<Float> Range = new ArrayList();
            private String typeStr = "";
            private String Unit = "";
            /**
             * Value is a primitive float, so a reading that was never set reads as 0.0f, which
             * looks the same as a real zero.
             */
            private float Value;

            public final float getValue() {
                return this.Value;
            }

            public final void setValue(float f) {
                this.Value = f;
            }

            public final String getUnit() {
                return this.Unit;
            }

            public final void setUnit(String str) {
                this.Unit = str;
            }

            public final String getDesc() {
                return this.Desc;
            }

            public final void setDesc(String str) {
                this.Desc = str;
            }

            public final String getName() {
                return this.Name;
            }

            public final void setName(String str) {
                this.Name = str;
            }

            /**
             * Returns the live list, so adding to it changes this MeasureInfo.
             */
            public final List<Float> getRange() {
                return this.Range;
            }

            public final void setRange(List<Float> list) {
                this.Range = list;
            }

            public final List<String> getLevelNames() {
                return this.LevelNames;
            }

            public final void setLevelNames(List<String> list) {
                this.LevelNames = list;
            }

            public final String getTypeStr() {
                return this.typeStr;
            }

            public final void setTypeStr(String str) {
                this.typeStr = str;
            }
        }

        public final MeasureInfo getWeight() {
            return this.Weight;
        }

        public final void setWeight(MeasureInfo measureInfo) {
            this.Weight = measureInfo;
        }

        public final MeasureInfo getBMI() {
            return this.BMI;
        }

        public final void setBMI(MeasureInfo measureInfo) {
            this.BMI = measureInfo;
        }

        public final MeasureInfo getFat() {
            return this.Fat;
        }

        public final void setFat(MeasureInfo measureInfo) {
            this.Fat = measureInfo;
        }

        public final MeasureInfo getBMR() {
            return this.BMR;
        }

        public final void setBMR(MeasureInfo measureInfo) {
            this.BMR = measureInfo;
        }

        public final MeasureInfo getBone() {
            return this.Bone;
        }

        public final void setBone(MeasureInfo measureInfo) {
            this.Bone = measureInfo;
        }

        public final MeasureInfo getMuscle() {
            return this.Muscle;
        }

        public final void setMuscle(MeasureInfo measureInfo) {
            this.Muscle = measureInfo;
        }

        public final MeasureInfo getVisceralFat() {
            return this.VisceralFat;
        }

        public final void setVisceralFat(MeasureInfo measureInfo) {
            this.VisceralFat = measureInfo;
        }

        public final MeasureInfo getProteins() {
            return this.Proteins;
        }

        public final void setProteins(MeasureInfo measureInfo) {
            this.Proteins = measureInfo;
        }

        public final MeasureInfo getWater() {
            return this.Water;
        }

        public final void setWater(MeasureInfo measureInfo) {
            this.Water = measureInfo;
        }
    }

    /**
     * UserInfoBean starts NickName and WeightTime as empty strings, but HeadUrl, Score and Desc as
     * null and MemberId as 0, so readers must treat the two groups differently.
     */
    public static final class UserInfoBean implements JsonInterface, Serializable {
        private String Desc;
        private String HeadUrl;
        private int MemberId;
        private String NickName = "";
        /**
         * Score is a String, not a number, and no parsing happens here.
         */
        private String Score;
        /**
         * WeightTime is kept as text; nothing here parses or formats it.
         */
        private String WeightTime = "";

        public final String getNickName() {
            return this.NickName;
        }

        public final void setNickName(String str) {
            this.NickName = str;
        }

        public final String getHeadUrl() {
            return this.HeadUrl;
        }

        public final void setHeadUrl(String str) {
            this.HeadUrl = str;
        }

        public final int getMemberId() {
            return this.MemberId;
        }

        public final void setMemberId(int i) {
            this.MemberId = i;
        }

        public final String getWeightTime() {
            return this.WeightTime;
        }

        public final void setWeightTime(String str) {
            this.WeightTime = str;
        }

        public final String getScore() {
            return this.Score;
        }

        public final void setScore(String str) {
            this.Score = str;
        }

        public final String getDesc() {
            return this.Desc;
        }

        public final void setDesc(String str) {
            this.Desc = str;
        }
    }

    /**
     * FootTextInfoBean has no defaults: ImgUrl and Text1 to Text3 are all null until set.
     */
    public static final class FootTextInfoBean implements JsonInterface, Serializable {
        private String ImgUrl;
        private String Text1;
        private String Text2;
        private String Text3;

        public final String getImgUrl() {
            return this.ImgUrl;
        }

        public final void setImgUrl(String str) {
            this.ImgUrl = str;
        }

        public final String getText1() {
            return this.Text1;
        }

        public final void setText1(String str) {
            this.Text1 = str;
        }

        public final String getText2() {
            return this.Text2;
        }

        public final void setText2(String str) {
            this.Text2 = str;
        }

        public final String getText3() {
            return this.Text3;
        }

        public final void setText3(String str) {
            this.Text3 = str;
        }
    }
}
