package sjz.cn.bill.placeorder.map;

/**
 * Single-method callback that hands the computed value over once the calculation finishes.
 */
public interface CalculateCallBack {

    /**
     * 计算完成后，返回计算结果
     * @param dis 计算结果
     */
    public void onResult(double dis);
}
