/*
 * Serves as one catch-all Serializable record: nearly every field is a public String. Several
 * fields are themselves ListBean or lists of ListBean, so one bean can carry nested objects and
 * child lists, and a few fields start with non-null defaults. Equality and hashing depend on id
 * alone, so collections treat beans with the same id as one entry whatever their other fields
 * hold.
 */
package com.dorrivik.mylibrary.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ListBean implements Serializable {

    public String sid;
    public String name;
    public String title;
    public String img;
    public String url;
    public String cityName;
    public String date;
    public String content;
    public String content2;
    public String value;
    public String text;
    public String code;
    public String id;
    public String logisticsCompanyNumber;
    public String logisticsCompanyId;
    public String salesVolume;
    public String price;
    public String inventory;
    public String ttType;
    public String ttName;
    public String mobile;
    public String huiName;
    public String huiPhone;
    public String huiType;
    public String dutyNo;
    public String phone;
    public String orderId;
    public String orderNo;
    public String skuName;
    public String orderMoney;
    public String orderState;
    public String goodsName;
    public String linkman;
    public String remarks;
    public String linkmanPhone;
    public String isHuifu;
    public String huoImg;
    public String userSig;
    public String createDate;
    public String tiji;
    public String hezai;
    public String state;
    public String huiImg;
    public String linkId;
    public String linkUrl;
    public String manMoney;
    public String jianMoney;
    public String isShanglou;
    public String daNum;
    public String eaddnum;
    public String yaoNum;
    public String peisongType;
    public String payType;
    public String validTimeEnd;
    public String leiJiOrderNumber;
    public String jinRiLiCheng;
    public String jinRiMoneySum;
    public String shouName;
    public String originalPrice;
    public String type;
    public String neirong;
    public String detailsImg;
    public String sz;
    public String isPingjia;
    public String scity;
    public String miaoshu;
    public String jibenMoney;
    public String remark;
    public String cateName;
    public String slideshowImg;
    public String piaoImg;
    public String sprovince;
    public String piaoType;
    public String xianggao;
    public String xiangkuan;
    public String xiangchang;
    public String info;
    /**
     * Child lists reuse ListBean, so one bean can hold a tree of beans; both lists start null and
     * need a check before iteration.
     */
    public ArrayList<ListBean> subs;
    public ArrayList<ListBean> categoryList;
    public String cateId1;
    public String cateId2;
    public String fwMsgTx;
    public String huifuContent;
    /**
     * Defaults to an empty string rather than null, so calling equals or isEmpty on it cannot
     * throw NullPointerException unless null is assigned later.
     */
    public String cateName1 = "";
    public String cateName2;

    public String plateNo;
    public String sijiMoney;
    public String isFan;
    public String fanMoney;
    public String provinceName;
    public String fanScore;
    public String fwDate;
    public String msg;
    public String pjContent;
    public String payState;
    public String moneySum;
    public String xukezhengImg;
    public String yhMsgTx;
    public String number;
    public ArrayList<String> idcardImgs;
    public String nickname;
    public String xieyi;
    public String printCode;
    public String printSecretKey;
    public String num;
    public String startDate;
    public String endDate;
    public String isFeiInfo;
    public ArrayList<String> huiImgs;
    public String sijiNum;
    public String isPingSiji;
    public String zhekouBl;
    /**
     * Unlike the string fields, the int fields shopJuli, shJuli, dengSecond and peiSongJuLi start
     * at 0, so an unset value cannot be told apart from a real 0.
     */
    public int shopJuli;
    public List<String> chexing;
    public String conUrl;
    public String zhuanScore;
    public String allDistance;
    public String area;
    public String pingScore;
    /**
     * Separate from yhIsHuid further down; the two names differ only in the case of one letter, so
     * each holds its own value.
     */
    public String yhIsHUid;
    public String qiDistance;
    public String jiedanState;
    public String regPhone;
    public String money;
    public String isBond;
    public String prefectureName;
    public String isOpenDeng;
    public String openDengDate;
    public String moneyCate;
    public String payCate;
    public String gaosMoney;
    public String address;
    public String idcard;
    public String money1;
    public String regBank;
    public String bankName;
    public String bankUserName;
    public String bankNumber;
    public String shopJieDanState;
    public String banType;
    public String banMoney;
    public String shopApplyState;
    public String loutJiaMoney;
    public String yhNum;
    public ArrayList<String> gaosImgs;
    public String shopJiesuanMoney;
    public String regAddress;
    public String bankNo;
    public String qiNum;
    public String dactMoney;
    public String isShen;
    public String isDao;
    public String shouhouState;
    public String shouhouType;
    /**
     * Starts as an empty string, unlike most fields here.
     */
    public String reason = "";
    public String applyState;
    public String auditRemark;
    public String qishouApplyState;
    public String qishouIsJd;
    /**
     * Single nested beans of the same class; each starts null, so a chain such as shop.member
     * needs a null check at every step.
     */
    public ListBean memberOrderShouhouApply;
    public ListBean member;
    public ListBean weixiuMember;
    public ListBean shopOrder;
    public ListBean sysTwoCategory;
    public ListBean shop;
    public String memberMsgNumber;
    public String sysMsgNumber;
    public String msgNum;
    public String daiFaHuo;
    public String daiSonDaNumber;
    public String daiQuhuoNumber;
    public String daiShouHuo;
    public String shouHouDaiChuli;
    public String daiFuKuan;
    public String lng;
    public String balance;
    public String lat;
    public String custMoney;
    public String shMobile;
    public String sort;
    public String shenMoney;
    public String lumoney;
    public String sumNumber;
    public String email;
    public String addId;
    public String shName;
    public String shAddress;
    public String shCityName;
    public String shPrefectureName;
    public String shProvinceName;
    public String isNew;
    public String shLongitude;
    public String shLatitude;
    public String shAddress2;
    public String jicMoney;
    public String fwNum;
    public String daiJieDan;
    public String daiJieSuanMoney;
    public String timuId;
    public String shareNo;
    public String shareHzImg1;
    public String shareHzImg2;
    public String shareSjImg;
    public int shJuli;

    public String sumLiCheng;
    public String banyunType;
    public String isBanyun;

    public String tid;
    public String itype;
    public String yhTitle;
    public String yhDate;
    public String jiaNum;
    public String freightMoney;
    /**
     * WxPaybean does not implement Serializable, so Java serialization of a ListBean throws
     * NotSerializableException whenever payMap is non-null.
     */
    public WxPaybean payMap;

    public ListBean shopCategory;
    /**
     * A mutable flag that equals and hashCode ignore, so two beans with the same id compare equal
     * even when only one is selected.
     */
    public boolean isSelect;
    public int dengSecond;
    public String dengMinute;
    public String dengPrice;
    public String isAddLuxian;
    public String louNum;


    /**
     * These money defaults are the text "0", not numbers, so arithmetic must parse them first; a
     * bean where they were never assigned still parses to zero.
     */
    public String postageMoney = "0";
    public String youhuiMoney = "0";
    public String youhuiType;
    public String payMoney;
    public String otherMoney;
    public String addAndSubtractType;
    public String isBaoyou;
    public String apptoken;
    public String jiaMoney;
    public String orderkey;
    public String couponNum;
    public String couponImg;
    public String couponMoney;
    public String sjIsh;
    public String sjMsgTx;
    public ListBean qishou;

    public ArrayList<ListBean> shopGoodsCanshuList;
    public ArrayList<ListBean> shopGoodsSkuKeyList;
    /**
     * The only list field created empty up front; every other list in this class starts null.
     */
    public ArrayList<ListBean> shopGoodsSkuValueList = new ArrayList<>();
    public ArrayList<ListBean> shopOrderDtlList;

    /**
     * Starts as the text "5" rather than null.
     */
    public String fenshu = "5";

    public ListBean oneCategory;
    public ListBean sysOneCategory;

    public DiaoyBean sijiInfo;
    /**
     * A list of strings here, whereas DiaoyBean and RefreshEvent declare sijiId as a single
     * String.
     */
    public ArrayList<String> sijiId;

    /**
     * Both start as the text "1".
     */
    public String tianZuiDaTxTianNumber = "1";
    public String tianZuiDaTxNumber = "1";

    public String isGaosu;

    public int peiSongJuLi;
    public String sfzImg1;
    public String sfzImg2;
    public String sfzNumber;


    /**
     * Defaults to an empty string, so a fresh bean reports an empty status, not null.
     */
    public String status = "";

    public String dajianMoney;
    public String dajianDiantMoney;
    public String dajianLoutMoney;

    public String video;

    public String diantMoney;

    public String voiceImg;

    public String fuName;

    public String startGongl;
    public String endGongl;

    public String tingMoney;

    public String gzState;

    public String yingyeZhizhaoImg;
    public String luMoney;

    public String baozhengjin;
    public String carCateName1;
    public String carCateName2;
    public String carImg;
    public String context;
    public String delFlag;
    public String faType;
    public String fwTitle;
    public String headImg;
    public String icon;
    public String jinRiOrderNumber;
    public String kfPhone;
    public String latitude;
    public String logo;
    public String longitude;
    public String mailbox;
    public String payStatus;
    public String piaoStatus;
    public String saddress;
    public String sprovinces;
    public String time;
    public ArrayList<String> tingImgs;
    public String uid;
    public String uname;
    public String yhIsHuid;
    public String zhe;

    /**
     * Leaves every field at its declared default: null for most strings and lists, 0 or false for
     * primitives, and fixed text on the few fields that have it.
     */
    public ListBean() {
    }

    /**
     * Sets only id and name; because equality rests on id, new ListBean("3", "a") equals new
     * ListBean("3", "b").
     */
    public ListBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Equality and the hash code use id alone, so two beans with the same id are equal whatever
     * their other fields hold. Two null ids are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The argument is cast without a type check, so this expects another ListBean.
        ListBean user = (ListBean) obj;

        // A null id never equals a non-null one.
        if (!Objects.equals(id, user.id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, so every bean without an id lands in the same
        // hash bucket.
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        // Only id and value are printed, with no separator between them: id "7" and value "x" give
        // ListBean{id='7'value='x'}.
        return "ListBean{" +
                "id='" + id + '\'' +
                "value='" + value + '\'' +
                '}';
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing ListBean and can
     * only be created through one; it holds a zfbPay string beside a WxPaybean.
     */
    public class PayMap {
        public String zfbPay;
        public WxPaybean payMap;
    }
}
