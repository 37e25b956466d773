/*
 * Switches rendering among four effects by an integer mode: 0 to 2 load the face beauty settings,
 * 3 the PropDataFactory renderer, 4 the MakeupDataFactory renderer and 5 body beauty. Four ready
 * flags record which effects have been loaded. apply reloads the current effect plus every flagged
 * one, while setMode loads only an effect not yet flagged. For modes 0 to 5, both also pick
 * tracking: one face with human tracking in mode 5, and four faces with face tracking otherwise.
 */
package beauty;

import android.util.Log;

import app.res.AiConfig;
import com.faceunity.nama.FURenderer;
import com.faceunity.nama.data.MakeupDataFactory;
import com.faceunity.nama.data.PropDataFactory;

import com.faceunity.core.faceunity.FURenderKit;
import com.faceunity.core.faceunity.FUAIKit;

import com.faceunity.core.enumeration.FUAIProcessorEnum;

//这里对美颜、美型、美妆、美体效果进行切换
//这里生成 特效处理器、风格处理器、步骤处理器等对象，对效果进行设置
public class EffectSwitcher {

    public FURenderKit cacheManager = FURenderKit.getInstance();
    public FURenderer effectApi = FURenderer.getInstance();
    /**
     * Values 0 to 5 pick an effect. Other values are stored but load nothing.
     */
    public int mode;

    /**
     * 美妆 参数类
     */
    public BeautySettings beautyCtrl;
    /**
     * 人体风格
     */
    public BodySlimController bodyCtrl;
    /**
     * 脸部捏脸
     */
    public MakeupDataFactory stepCtrl;
    /**
     * 脸部风格
     */
    public PropDataFactory styleCtrl;
    /**
     * These flags are only ever set to true, except faceReady, which apply first resets to its
     * argument.
     */
    public boolean faceReady = false;
    public boolean bodyReady = false;
    public boolean facePartReady = false;// 捏脸
    public boolean bodyPartReady = false;// 风格

    public EffectSwitcher(int initialMode) {
        mode = initialMode;
        beautyCtrl = new BeautySettings();//构造时，取默认值
        // Saved values are pushed into effectSettings here, before any load, so the render kit
        // gets restored values when apply later loads them.
        beautyCtrl.initParams();//初始化
        bodyCtrl = new BodySlimController();
        stepCtrl = new MakeupDataFactory(0);
        styleCtrl = new PropDataFactory(0);
    }


    public void start(){
        // Passing true keeps the face effect loaded whatever the mode.
        apply(true);
    }

    /**
     * 加载当前模式的特效，之前加载过的特效也重新加载，并切换人脸/人体跟踪
     */
    public void apply(boolean loadBundleSwitch) {
        // apply(false) clears faceReady unless the mode is 0 to 2. In mode 3, for example, the
        // face effect is skipped, and a later setMode(0) loads it again.
        faceReady = loadBundleSwitch;
        // Sets the AI kit face limit from AiConfig. The block at the end then sets the render kit
        // controller's limit to 1 or 4 depending on the mode.
        FUAIKit.getInstance().setMaxFaces(AiConfig.faceCount);//设置人脸的数量
        if (AiConfig.faceCount > 1) {
            FUAIKit.getInstance().fuFaceProcessorSetDetectSmallFace(true);
        }
        switch (mode) {
            case 0:
            case 1:
            case 2:
                // In modes 0 to 2 the face effect is loaded here and again by the faceReady check
                // below.
                beautyCtrl.loadCurrentEffect();
                faceReady = true;
                break;
            case 3:
                styleCtrl.bindCurrentRenderer();
                bodyPartReady = true;
                break;
            case 4:
                stepCtrl.bindCurrentRenderer();
                facePartReady = true;
                break;
            case 5:
                bodyCtrl.loadBodyEffect();
                bodyReady = true;
                break;
        }

        if (faceReady) {
            beautyCtrl.loadCurrentEffect();
        }
        // The mode checks stop an effect the switch just loaded from loading a second time; only
        // the face effect has no such check.
        if (bodyPartReady && mode != 3) {
            styleCtrl.bindCurrentRenderer();
        }
        if (facePartReady && mode != 4) {
            stepCtrl.bindCurrentRenderer();
        }
        if (bodyReady && mode != 5) {
            bodyCtrl.loadBodyEffect();
        }
        // Any mode other than 5, including values outside 0 to 5, falls into face tracking with
        // four faces.
        if (mode == 5) {
            cacheManager.getFUAIController().setMaxFaces(1);
            effectApi.setAIProcessTrackType(FUAIProcessorEnum.HUMAN_PROCESSOR);
        } else {
            cacheManager.getFUAIController().setMaxFaces(4);
            effectApi.setAIProcessTrackType(FUAIProcessorEnum.FACE_PROCESSOR);
        }
    }

    public void setMode(int newMode) {
        mode = newMode;
        Log.d("TAG", "触发了美颜值~: " + newMode);
        // Unlike apply, an effect that is already flagged is not reloaded, and the AiConfig face
        // limit is not applied. A mode outside 0 to 5 changes only the stored mode.
        switch (mode) {
            case 0:
            case 1:
            case 2:
                if (!faceReady) {
                    beautyCtrl.loadCurrentEffect();
                    faceReady = true;
                }
                cacheManager.getFUAIController().setMaxFaces(4);
                effectApi.setAIProcessTrackType(FUAIProcessorEnum.FACE_PROCESSOR);
                break;
            case 3:
                if (!bodyPartReady) {
                    styleCtrl.bindCurrentRenderer();
                    bodyPartReady = true;
                }
                cacheManager.getFUAIController().setMaxFaces(4);
                effectApi.setAIProcessTrackType(FUAIProcessorEnum.FACE_PROCESSOR);
                break;
            case 4:
                if (!facePartReady) {
                    stepCtrl.bindCurrentRenderer();
                    facePartReady = true;
                }
                cacheManager.getFUAIController().setMaxFaces(4);
                effectApi.setAIProcessTrackType(FUAIProcessorEnum.FACE_PROCESSOR);
                break;
            case 5:
                if (!bodyReady) {
                    bodyCtrl.loadBodyEffect();
                    bodyReady = true;
                }
                cacheManager.getFUAIController().setMaxFaces(1);
                effectApi.setAIProcessTrackType(FUAIProcessorEnum.HUMAN_PROCESSOR);
                break;
        }

    }


}
