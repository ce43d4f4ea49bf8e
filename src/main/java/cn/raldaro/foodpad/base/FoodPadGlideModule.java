package cn.raldaro.foodpad.base;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 描述：Glide 的应用模块，Glide 的注解处理器据此在本包生成 GlideApp
 */
@GlideModule
public final class FoodPadGlideModule extends AppGlideModule {
}
