/*
 * Builds flat, mixed-type lists in which each header object is followed by the items grouped under
 * it.
 */
package cn.raldaro.lib.model.gson;

import android.text.TextUtils;

import cn.raldaro.lib.model.ViewModel.dish.DishTasteNormsPriceViewModel;
import cn.raldaro.lib.model.ViewModel.dish.DishTasteResult;
import cn.raldaro.lib.model.ViewModel.dish.DishTasteViewModel;
import cn.raldaro.lib.model.bean.dish.DishNormsPriceInfo;
import cn.raldaro.lib.model.bean.dish.TasteClassInfo;
import cn.raldaro.lib.model.bean.dish.TasteInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 口味Json 数据生成
 */
public class TasteJson {

    /**
     *  口味数据生成
     * */
    public static List<Object> getTasteDataAdapter(DishTasteResult result){
        List<Object>  dataList = new ArrayList<>();
        Iterator<TasteClassInfo> iterator = result.getTasteClassList().iterator();
        while (iterator.hasNext()){
            TasteClassInfo  classInfo = iterator.next();
            dataList.add(classInfo);
            long classId = classInfo.getTasteClassId();
            Iterator<TasteInfo> tasteIterator = result.getTasteList().iterator();
            while (tasteIterator.hasNext()){
                TasteInfo  model = tasteIterator.next();
                // Each class rescans the whole taste list, so tastes keep their input order within
                // a class, and a taste whose class id matches no class is left out. For example,
                // classes 1 and 2 with tastes x(1), y(2), z(1) give [class1, x, z, class2, y].
                if(model.getTasteClassId() == classId){
                    dataList.add(model);
                }
            }
        }
        return dataList;
    }

    /**
     口味与规格数据生成 */
    public static List<Object> getDishTasteNormsPriceDataAdapter(String tasteName,List<DishNormsPriceInfo> norms){
        List<Object>  dataList = new ArrayList<>();
        if(!TextUtils.isEmpty(tasteName)){
            // Each comma-separated piece becomes one taste row after the "口味" header; split drops
            // trailing empty pieces, so "a,b," yields rows a and b.
            String[]  data = tasteName.split(",");
            DishTasteNormsPriceViewModel  tasteViewModel = new DishTasteNormsPriceViewModel();
            tasteViewModel.setTasteNormsType("口味");
            dataList.add(tasteViewModel);
            for (int i =0; i < data.length; i++){
                DishTasteViewModel  model = new DishTasteViewModel();
                model.setTasteName(data[i]);
                dataList.add(model);
            }
        }
        // The "规格" header and the norms come after the taste section and are added only when the
        // list has entries, so an empty taste name and empty norms give an empty list.
        if(norms != null && norms.size()> 0){
            DishTasteNormsPriceViewModel  normsViewModel = new DishTasteNormsPriceViewModel();
            normsViewModel.setTasteNormsType("规格");
            dataList.add(normsViewModel);
            dataList.addAll(norms);
        }
        return  dataList;
    }
}
