/*
 * Holds a list of supply and demand entries and a new-message count as text. Each DemandBean keeps
 * only summary strings; fields such as phone and category appear only in DemandDetailsBean.
 */
package com.android.lixin.newagriculture.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description：供求交易的bean类
 */
public class TradeInformationBean {

    public String result;
    public String resultNote;
    public String newMessageNum;
    public List<DemandBean> demandList;

    public class DemandBean implements Serializable {
        public String demandId;
        public String demandName;
        public String demandImage;
        public String demand;
        public String demandAddress;
        public String demandPrice;
        public String demandTime;
    }
}
