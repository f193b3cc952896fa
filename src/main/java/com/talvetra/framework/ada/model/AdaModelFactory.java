/*
 * Maps a model class and an integer type code to the name of a generated companion class, loads
 * that class by reflection and instantiates it. The instance goes into a shared LruCache with 80
 * entries, keyed by that class name, so later requests for the same class and type reuse one
 * instance.
 */
package com.talvetra.framework.ada.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

import com.talvetra.mmutil.log.Log4Android;

/**
 * 根据类名和ModelType加载并缓存生成的Model类
 */
public class AdaModelFactory {


    final static LruCache<String, IAdaModel> modelCache = new LruCache<String, IAdaModel>(80);


    @Nullable
    public static <T> IAdaModel<T> getModel(@NonNull Class<T> clazz, @AdaModelType int type) {

        String modelName = null;
        // Codes 7, 3, 5 and 6 share the wrapper suffix, and 1, 2 and 4 select the mem, disk and
        // net suffixes; e.g. com.x.User with type 2 looks up com.x.User_GenAdaDiskModel.
        if (type == 7 || type == 3 || type == 5 || type == 6) {
            modelName = clazz.getName() + "_GenAdaModelWrapper";
        }
        if (type == 1) {
            modelName = clazz.getName() + "_GenAdaMemModel";

        }
        if (type == 2) {
            modelName = clazz.getName() + "_GenAdaDiskModel";

        }
        if (type == 4) {
            modelName = clazz.getName() + "_GenAdaNetModel";

        }

        IAdaModel iAdaModel = modelCache.get(modelName);
        if (iAdaModel == null) {
            // The generated class needs an accessible no-arg constructor. On a caught failure the
            // error is logged, nothing is cached and null is returned, so the next call tries
            // again.
            try {
                Class<?> genClass = Class.forName(modelName);
                iAdaModel = (IAdaModel<T>) genClass.newInstance();
                modelCache.put(modelName, iAdaModel);


            } catch (ClassNotFoundException e) {
                Log4Android.getInstance().error(e);
            } catch (InstantiationException e) {
                Log4Android.getInstance().error(e);
            } catch (IllegalAccessException e) {
                Log4Android.getInstance().error(e);
            }
        }

        return iAdaModel;
    }


}
