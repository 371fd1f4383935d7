package sjz.cn.bill.placeorder.mybox.model;

/**
 * One row of the box profit list. Records from query_buy_box_detail carry time and profit
 * (itemType 0). The screen adds a type-2 header row when the box reached its use limit and a
 * type-1 tail row with the buy time once every record is shown.
 */
public class BoxProfitItemBean {
    public static final int TYPE_RECORD = 0;
    public static final int TYPE_BUY = 1;
    public static final int TYPE_MAX_USED = 2;

    public String time = "";
    public int profit = 0;
    public int maxUsedCount = 0;
    public int itemType = TYPE_RECORD;

    public BoxProfitItemBean() {
    }

    public BoxProfitItemBean(String time, int maxUsedCount, int itemType) {
        this.time = time;
        this.maxUsedCount = maxUsedCount;
        this.itemType = itemType;
    }

    public String getTime() {
        return time;
    }
}
