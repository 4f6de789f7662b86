/*
 * Sets up the face capture SDK in two stages. It first loads quality thresholds from a JSON file
 * into the SDK's shared FaceConfig. Only if that load produced a config does it initialise the
 * FaceSDKManager singleton with the license from Config. The fragment and activity entry points
 * run the same steps and differ only in where the Android context comes from. Failures at either
 * stage are only logged, and releaseFaceSDK tears the singleton down.
 */
package cn.edu.belriza.PKUAndroid.ui.face;

import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.ui.face.manager.QualityConfigManager;
import cn.edu.belriza.PKUAndroid.ui.face.model.QualityConfig;
import cn.edu.belriza.PKUAndroid.utils.Config;
import cn.edu.belriza.PKUAndroid.utils.L;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸采集SDK的初始化
 */

public class FaceSDKInit {

    /**
     * Fragment entry point: it returns nothing, so a caller can only learn from the log whether
     * configuration or licensing failed.
     */
    public static void initFaceSDKManager(BaseV2Fragment fragment) {
        // SDK初始化，授权，配置
        boolean isInitConfig = setFaceConfig(fragment);
        // A false result means the quality config was null, so initialize is skipped entirely and
        // the SDK is left without a license.
        if (!isInitConfig) {
            L.e("初始化失败 = json配置文件解析出错");
        } else {
            // The license ID and file name are read from Config, and the outcome reaches only the
            // callback below, which logs it and changes no state.
            FaceSDKManager.getInstance().initialize(fragment.getContext(), Config.licenseID, Config.licenseFileName,
                    new IInitCallback() {
                        @Override
                        public void initSuccess() {
                            L.e("FaceSDKManager", "初始化成功");
                        }

                        @Override
                        public void initFailure(int errCode, String errMsg) {
                            L.e("FaceSDKManager", "初始化失败 = "+errCode+" "+errMsg );
                        }
                    });
        }
    }

    /**
     * Activity twin of the fragment entry point, in the same order: configure first, then
     * initialize only if configuration succeeded.
     */
    public static void initFaceSDKManager(BaseV2Activity activity) {
        // SDK初始化，授权，配置
        boolean isInitConfig = setFaceConfig(activity);
        if (!isInitConfig) {
            L.e("初始化失败 = json配置文件解析出错");
        } else {
            // The activity passes getBaseContext() where the fragment passes getContext(), and
            // everything else matches the fragment path.
            FaceSDKManager.getInstance().initialize(activity.getBaseContext(), Config.licenseID, Config.licenseFileName,
                    new IInitCallback() {
                        @Override
                        public void initSuccess() {
                            L.e("FaceSDKManager", "初始化成功");
                        }

                        @Override
                        public void initFailure(int errCode, String errMsg) {
                            L.e("FaceSDKManager", "初始化失败 = "+errCode+" "+errMsg );
                        }
                    });
        }
    }

    /**
     * Fills the SDK's FaceConfig in three parts: a list of two liveness actions (mouth, then eye),
     * quality thresholds from the JSON file, and fixed detection and crop constants. It returns
     * false only when the quality manager yields no config, and true after the config is handed
     * back with setFaceConfig.
     */
    private static boolean setFaceConfig(BaseV2Fragment fragment) {
        // The config is read from the SDK singleton, changed through its setters and passed back
        // with setFaceConfig at the end.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        List<LivenessTypeEnum> livenessList = new ArrayList<>();

        // 张嘴
        livenessList.add(LivenessTypeEnum.Mouth);
        // 眨眼
        livenessList.add(LivenessTypeEnum.Eye);

        // 根据质量功能配置对应质量控制的开关
        QualityConfigManager manager = QualityConfigManager.getInstance();
        // 通过json文件解析，实现初始化传参
        manager.readQualityFile(fragment.getContext(), 2);
        QualityConfig qualityConfig = manager.getConfig();
        // Example: if the quality file could not be parsed and getConfig() returns null, the
        // method returns false before any fixed value is set or setFaceConfig is called, and
        // initFaceSDKManager then logs and skips initialize.
        if (qualityConfig != null) {
            // 模糊度范围 (0-1)
            config.setBlurnessValue(qualityConfig.getBlur());
            // 设置光照范围 (0-255) 下限
            config.setBrightnessValue(qualityConfig.getMinIllum());
            // 设置光照范围 (0-255) 上限
            config.setBrightnessMaxValue(qualityConfig.getMaxIllum());
            // 左眼遮挡范围 (0-1)
            config.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());
            // 右眼遮挡范围 (0-1)
            config.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());
            // 鼻子遮挡范围 (0-1)
            config.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());
            // 嘴巴遮挡范围 (0-1)
            config.setOcclusionMouthValue(qualityConfig.getMouseOcclusion());
            // 左脸颊遮挡范围 (0-1)
            config.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());
            // 右脸颊遮挡范围 (0-1)
            config.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());
            // 下巴遮挡范围 (0-1)
            config.setOcclusionChinValue(qualityConfig.getChinOcclusion());
            // 头部姿态角度－》俯仰角pitch
            config.setHeadPitchValue(qualityConfig.getPitch());
            // 头部姿态角度－》水平旋转角yaw
            config.setHeadYawValue(qualityConfig.getYaw());
            // 头部姿态角度－》平面旋转角roll
            config.setHeadRollValue(qualityConfig.getRoll());
        } else {
            // 质量配置文件解析有误，初始化失败
            return false;
        }

        // 设置最小人脸检测尺寸，200个像素
        config.setMinFaceSize(200);
        // 设置可检测的人脸阈值（0-1，越大越好）
        config.setNotFaceValue(0.6f);
        // 设置闭眼阈值（0-1，越大越好）
        config.setEyeClosedValue(0.7f);
        // 设置图片缓存数量
        config.setCacheImageNum(3);
        // 设置活体动作，通过这个函数设置要检测的动作
        config.setLivenessTypeList(livenessList);
        // 设置动作活体是否随机
        config.setLivenessRandom(true);
        // 关闭提示音
        config.setSound(false);
        // 原图缩放系数
        config.setScale(1.0f);
        // 抠图高
        config.setCropHeight(640);
        // 抠图宽
        config.setCropWidth(480);
        // 抠图人脸框放大倍数
        config.setEnlargeRatio(1.5f);
        // 加密类型
        config.setSecType(0);
        // Fixed here like the other constants after the quality block, not read from the quality
        // file.
        config.setTimeDetectModule(15000);
        // 人脸远近比率
        config.setFaceFarRatio(0.4f);
        // Paired with the far ratio of 0.4 just above, so the two distance ratios are 0.4 and 1.
        config.setFaceClosedRatio(1f);
        // 设置配置
        FaceSDKManager.getInstance().setFaceConfig(config);
        // Reached only on the non-null quality path, after every setting has been written and
        // handed to the SDK.
        return true;
    }

    /**
     * Copy of the fragment version that reads the quality file through the activity's base
     * context. Any threshold or constant changed in one copy must be changed in the other to keep
     * both screens consistent.
     */
    private static boolean setFaceConfig(BaseV2Activity activity) {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        List<LivenessTypeEnum> livenessList = new ArrayList<>();

        // 张嘴
        livenessList.add(LivenessTypeEnum.Mouth);
        // 眨眼
        livenessList.add(LivenessTypeEnum.Eye);

        // 根据质量功能配置对应质量控制的开关
        QualityConfigManager manager = QualityConfigManager.getInstance();
        // 通过json文件解析，实现初始化传参
        manager.readQualityFile(activity.getBaseContext(), 2);
        QualityConfig qualityConfig = manager.getConfig();
        if (qualityConfig != null) {
            // 模糊度范围 (0-1)
            config.setBlurnessValue(qualityConfig.getBlur());
            // 设置光照范围 (0-255) 下限
            config.setBrightnessValue(qualityConfig.getMinIllum());
            // 设置光照范围 (0-255) 上限
            config.setBrightnessMaxValue(qualityConfig.getMaxIllum());
            // 左眼遮挡范围 (0-1)
            config.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());
            // 右眼遮挡范围 (0-1)
            config.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());
            // 鼻子遮挡范围 (0-1)
            config.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());
            // 嘴巴遮挡范围 (0-1)
            config.setOcclusionMouthValue(qualityConfig.getMouseOcclusion());
            // 左脸颊遮挡范围 (0-1)
            config.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());
            // 右脸颊遮挡范围 (0-1)
            config.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());
            // 下巴遮挡范围 (0-1)
            config.setOcclusionChinValue(qualityConfig.getChinOcclusion());
            // 头部姿态角度－》俯仰角pitch
            config.setHeadPitchValue(qualityConfig.getPitch());
            // 头部姿态角度－》水平旋转角yaw
            config.setHeadYawValue(qualityConfig.getYaw());
            // 头部姿态角度－》平面旋转角roll
            config.setHeadRollValue(qualityConfig.getRoll());
        } else {
            // 质量配置文件解析有误，初始化失败
            return false;
        }

        // 设置最小人脸检测尺寸，200个像素
        config.setMinFaceSize(200);
        // 设置可检测的人脸阈值（0-1，越大越好）
        config.setNotFaceValue(0.6f);
        // 设置闭眼阈值（0-1，越大越好）
        config.setEyeClosedValue(0.7f);
        // 设置图片缓存数量
        config.setCacheImageNum(3);
        // 设置活体动作，通过这个函数设置要检测的动作
        config.setLivenessTypeList(livenessList);
        // 设置动作活体是否随机
        config.setLivenessRandom(true);
        // 关闭提示音
        config.setSound(false);
        // 原图缩放系数
        config.setScale(1.0f);
        // 抠图高
        config.setCropHeight(640);
        // 抠图宽
        config.setCropWidth(480);
        // 抠图人脸框放大倍数
        config.setEnlargeRatio(1.5f);
        // 加密类型
        config.setSecType(0);
        config.setTimeDetectModule(15000);
        // 人脸远近比率
        config.setFaceFarRatio(0.4f);
        config.setFaceClosedRatio(1f);
        // 设置配置
        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;
    }

    /**
     * 释放资源
     */
    public static void releaseFaceSDK() {
        L.e("FaceSDKManager.getInstance().release()","FaceSDKManager.getInstance().release()");
        // Nothing in this class records whether initialize succeeded, so release is called on the
        // singleton however initialisation ended.
        FaceSDKManager.getInstance().release();

    }

}
