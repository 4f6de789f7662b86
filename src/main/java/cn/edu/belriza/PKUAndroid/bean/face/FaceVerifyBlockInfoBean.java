/*
 * Holds the block records returned for face verification and decides from them whether the user is
 * blocked. isBlocked scans the rows for one whose block type equals the fixed 普通封禁 label.
 */
package cn.edu.belriza.PKUAndroid.bean.face;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 人脸识别封禁状态bean.
 */

public class FaceVerifyBlockInfoBean extends BaseBean {
    public static final String BLOCK_TYPE_NORMAL = "普通封禁";

    private List<FaceVerifyBlockInfoRowsItemBean> rows;

    public List<FaceVerifyBlockInfoRowsItemBean> getRows() {
        // A null list yields a new empty list that is not stored, so items added to it are lost.
        return rows == null ? new ArrayList<>() : rows;
    }

    public void setRows(List<FaceVerifyBlockInfoRowsItemBean> rows) {
        if (rows == null){
            rows = new ArrayList<>();
        }
        this.rows = rows;
    }

    public boolean isBlocked()
    {
        for (FaceVerifyBlockInfoRowsItemBean r : getRows())
        {
            // Calling equals on the constant keeps a row with a null block type from throwing; an
            // empty row list gives false.
            if (BLOCK_TYPE_NORMAL.equals(r.getBlockType()))
            {
                return true;
            }
        }
        return false;
    }

    public String toString(){
        return GsonUtil.GsonString(this);
    }
}
