/*
 * Looks up the position rectangle for an index, and builds a virtual rectangle when the index
 * falls before or after the list.
 */
package app.indicator;

import com.evdarex.sliao.magicindicator.model.PositionData;

import java.util.List;

public abstract class PositionDataUtil {
    // Indices outside the list are extrapolated from the nearest end item, shifted by whole item widths.
    public static PositionData getPositionData(List<PositionData> dataList, int index) {
        if (index >= 0 && index <= dataList.size() - 1) {
            return dataList.get(index);
        }

        PositionData data = new PositionData();
        PositionData newData;
        int offset;

        // The list must not be empty. With no items, both branches call get on an invalid index
        // and throw.
        if (index < 0) {
            offset = index;
            newData = dataList.get(0);
        } else {
            // For example, with three items and index 4, offset is 4 - 3 + 1 = 2, so a copy of
            // item 2 moves two widths right. Index -1 moves item 0 one width left. Top and bottom
            // never change.
            offset = index - dataList.size() + 1;
            newData = dataList.get(dataList.size() - 1);
        }

        data.mLeft = newData.mLeft + offset * newData.width();
        data.mTop = newData.mTop;
        data.mRight = newData.mRight + offset * newData.width();
        data.mBottom = newData.mBottom;

        data.mContentLeft = newData.mContentLeft + offset * newData.width();
        data.mContentTop = newData.mContentTop;
        data.mContentRight = newData.mContentRight + offset * newData.width();
        data.mContentBottom = newData.mContentBottom;

        return data;
    }
}
