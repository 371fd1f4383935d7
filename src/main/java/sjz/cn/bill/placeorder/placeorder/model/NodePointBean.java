/*
 * Serializable record for a collection point, holding address and contact fields, position,
 * distance, work status, the city region ids it targets and nested work-time ranges.
 */
package sjz.cn.bill.placeorder.placeorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * 集散点对象
 */
public class NodePointBean implements Serializable {

    public String address;
    public String addressDetail;
    public String addressUserInput;
    public String contactPhoneNumber;
    public String contactUserName;
    public int distance;
    public float latitude;
    public float longitude;
    public int nodalpointId;
    public String nodalpointName;
    public int workStatus;
    public List<Integer> targetCityRegionIds;
    /**
     * A list of lists, so each outer entry groups its own set of WorkTimeRangeBean ranges.
     */
    private List<List<WorkTimeRangeBean>> workTimeRangeX;


    public static class WorkTimeRangeBean {

        public String offDutyTIme;
        private String onDutyTime;


    }

}
