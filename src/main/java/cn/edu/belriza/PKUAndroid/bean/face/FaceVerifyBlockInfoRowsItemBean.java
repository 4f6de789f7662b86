/*
 * One block record in a face verification block status answer, holding only its block type.
 */
package cn.edu.belriza.PKUAndroid.bean.face;

/**
 * description: 人脸识别封禁状态-单条封禁记录.
 */
public class FaceVerifyBlockInfoRowsItemBean {
    private String blockType;

    public String getBlockType() {
        return blockType;
    }
}
