/*
 * Turns dish results into the flat lists that dish adapters show: each class header comes before
 * its dishes, and each dish is filled with cart state read from local order-cart storage for the
 * given orderNo. The pot, POS and meal builders return narrower lists. The builders change the
 * DishInfo, DishClassInfo and DishMealsInfo objects passed in rather than copies, so counts and
 * UIDs set here are visible to any other holder of those objects. getDishCartDetail makes up to
 * two local queries per dish, so the cost grows with the number of dishes.
 */
package cn.raldaro.lib.model.gson;

import cn.raldaro.lib.model.ViewModel.dish.DishResultListInfo;
import cn.raldaro.lib.model.bean.dish.DishCategoryInfo;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;
import cn.raldaro.lib.model.bean.dish.DishInfo;
import cn.raldaro.lib.model.bean.dish.DishMealsGroupInfo;
import cn.raldaro.lib.model.bean.dish.DishMealsInfo;
import cn.raldaro.lib.model.bean.dish.DishNormsPriceInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.model.cache.OrderCartDetailLocalData;

import java.util.ArrayList;
import java.util.List;

public class DishesJson {

    //外卖 预点单菜品数据源
    public static List<Object> getDishesDataAdapter(DishResultListInfo dishResultList, boolean filter, String orderNo) {
        List<Object> result = new ArrayList<>();
        if (dishResultList.getDishClassList() != null && dishResultList.getDishClassList().size() > 0) {
            for (DishClassInfo dishClassInfo : dishResultList.getDishClassList()) {
                // With filter set, only classes with isFirstOrder 1 are kept, along with their
                // dishes; all other classes and their dishes are dropped.
                if (filter) {
                    if (dishClassInfo.getIsFirstOrder() == 1) {
                        result.add(dishClassInfo);
                        long dishClassId = dishClassInfo.getDishClassId();
                        if (dishResultList.getDishList() != null && dishResultList.getDishList().size() > 0) {
                            for (DishInfo dishInfo : dishResultList.getDishList()) {
                                if (dishInfo.getDishClassId() == dishClassId) {
                                    dishInfo = getDishCartDetail(dishInfo,orderNo);
                                    result.add(dishInfo);
                                }
                            }
                        }
                    }
                } else {
                    result.add(dishClassInfo);
                    long dishClassId = dishClassInfo.getDishClassId();
                    if (dishResultList.getDishList() != null && dishResultList.getDishList().size() > 0) {
                        for (DishInfo dishInfo : dishResultList.getDishList()) {
                            if (dishInfo.getDishClassId() == dishClassId) {
                                dishInfo = getDishCartDetail(dishInfo,orderNo);
                                result.add(dishInfo);
                            }
                        }
                    }
                }

            }
        } else {
            // With no class list, every dish is shown without headers. dishResultList itself must
            // be non-null.
            if (dishResultList.getDishList() != null && dishResultList.getDishList().size() > 0) {
                for (DishInfo dishInfo : dishResultList.getDishList()) {
                    dishInfo = getDishCartDetail(dishInfo,orderNo);
                    result.add(dishInfo);
                }
            }
        }

        return result;
    }


    //外卖 预点单菜品数据源 大分类
    public static List<Object> getBigClassDishesDataAdapter(DishResultListInfo dishResultList, boolean filter, String orderNo) {
        List<Object> result = new ArrayList<>();
        // The headers here are each category's sub-classes, in category order; the categories
        // themselves are not added to the list.
        if (dishResultList.getDishCategoryList() != null && dishResultList.getDishCategoryList().size() > 0) {
            for (DishCategoryInfo dishCategory : dishResultList.getDishCategoryList()) {
                // A category with no sub-classes adds nothing, and if every category is empty the
                // result is empty rather than falling back to the plain dish list.
                if (dishCategory.getSubClassList() != null && dishCategory.getSubClassList().size() > 0) {
                    for (DishClassInfo dishClassInfo : dishCategory.getSubClassList()) {
                        if (filter) {
                            if (dishClassInfo.getIsFirstOrder() == 1) {
                                result.add(dishClassInfo);
                                long dishClassId = dishClassInfo.getDishClassId();
                                if (dishResultList.getDishList() != null && dishResultList.getDishList().size() > 0) {
                                    for (DishInfo dishInfo : dishResultList.getDishList()) {
                                        if (dishInfo.getDishClassId() == dishClassId) {
                                            dishInfo = getDishCartDetail(dishInfo,orderNo);
                                            result.add(dishInfo);
                                        }
                                    }
                                }
                            }
                        } else {
                            result.add(dishClassInfo);
                            long dishClassId = dishClassInfo.getDishClassId();
                            if (dishResultList.getDishList() != null && dishResultList.getDishList().size() > 0) {
                                for (DishInfo dishInfo : dishResultList.getDishList()) {
                                    if (dishInfo.getDishClassId() == dishClassId) {
                                        dishInfo = getDishCartDetail(dishInfo,orderNo);
                                        result.add(dishInfo);
                                    }
                                }
                            }
                        }

                    }
                }

            }
        } else {
            // Only a null or empty category list falls back to the header-less list.
            result = GetDishList(dishResultList.getDishList(), orderNo);
        }
        return result;
    }

    //无分类情况下的菜品数据源
    private static List<Object> GetDishList(List<DishInfo> dishList, String orderNo) {
        List<Object> result = new ArrayList<>();
        if (dishList != null && dishList.size() > 0) {
            for (DishInfo dishInfo : dishList) {
                dishInfo = getDishCartDetail(dishInfo,orderNo);
                result.add(dishInfo);
            }
        }
        return result;
    }

    //堂食桌边点菜 --砂锅菜品
    public static List<DishInfo> getPotDishesDataAdapter(DishResultListInfo dishResultList, String orderNo) {
        List<DishInfo> result = new ArrayList<>();
        if (dishResultList.getDishClassList() != null && dishResultList.getDishClassList().size() > 0) {
            for (DishClassInfo dishClassInfo : dishResultList.getDishClassList()) {
                // Only classes flagged isPot 1 contribute. When there is no class list at all,
                // every dish is returned whatever its pot status.
                if (dishClassInfo.getIsPot() == 1) {
                    long dishClassId = dishClassInfo.getDishClassId();
                    if (dishResultList.getDishList() != null && dishResultList.getDishList().size() > 0) {
                        for (DishInfo dishInfo : dishResultList.getDishList()) {
                            if (dishInfo.getDishClassId() == dishClassId) {
                                // Pot dishes get only their norms names; no cart quantities are
                                // read for them.
                                dishInfo = getPotDishCartDetail(dishInfo,orderNo);
                                result.add(dishInfo);
                            }
                        }
                    }
                }
            }
        } else {
            if (dishResultList.getDishList() != null && dishResultList.getDishList().size() > 0) {
                for (DishInfo dishInfo : dishResultList.getDishList()) {
                    dishInfo = getPotDishCartDetail(dishInfo,orderNo);
                    result.add(dishInfo);
                }
            }
        }

        return result;
    }

    //堂食pos小程序---分类数据源
    public static List<DishClassInfo> getPosClassDataAdapter(List<DishClassInfo> dishClassList) {
        List<DishClassInfo> result = new ArrayList<>();
        if (dishClassList != null && dishClassList.size() > 0) {
            for (DishClassInfo dishClassInfo : dishClassList) {
                String key = "class" + dishClassInfo.getDishClassId();
                dishClassInfo.setClassUID(key);
                result.add(dishClassInfo);
            }
        }
        return result;
    }

    //堂食pos小程序---菜品数据源
    public static List<DishInfo> getPosDishesDataAdapter(List<DishInfo> dishList, List<DishClassInfo> dishClassInfoList) {
        List<DishInfo> result = new ArrayList<>();
        if (dishClassInfoList != null && dishClassInfoList.size() > 0) {
            for (DishClassInfo dishClassInfo : dishClassInfoList) {
                long dishClassId = dishClassInfo.getDishClassId();
                if (dishList != null && dishList.size() > 0) {
                    for (DishInfo dishInfo : dishList) {
                        if (dishInfo.getDishClassId() == dishClassId) {
                            dishInfo.setDishClassUId(dishClassInfo.getClassUID());
                            result.add(dishInfo);
                        }
                    }
                }
            }
        } else {
            // With no classes, the same dishList object is returned, including null, and no UID is
            // set.
            result = dishList;
        }
        return result;
    }

    //套餐分组
    public static List<Object> getDishesMealsDataAdapter(DishInfo dishInfo) {
        List<Object> result = new ArrayList<>();
        if (dishInfo.getMealsGroupList() != null && dishInfo.getMealsGroupList().size() > 0) {
            for (DishMealsGroupInfo mealsGroupInfo : dishInfo.getMealsGroupList()) {
                result.add(mealsGroupInfo);
                long groupId = mealsGroupInfo.getGroupId();
                for (DishMealsInfo meals : dishInfo.getMealsList()) {
                    // When groups exist, items whose groupId matches no group are left out.
                    if (meals.getGroupId() == groupId) {
                        // Required items are always preselected; optional items are preselected
                        // only when isDefaultSelect is 1. For example, required 0 with default 1
                        // gives true, and both 0 gives false.
                        if (meals.getIsRequired() == 1) {
                            meals.setSelect(true);
                        } else {
                            if (meals.getIsDefaultSelect() == 1) {
                                meals.setSelect(true);
                            } else {
                                meals.setSelect(false);
                            }
                        }
                        result.add(meals);
                    }
                }
            }
        } else {
            // With no groups, every item is listed flat under the same selection rule.
            for (DishMealsInfo meals : dishInfo.getMealsList()) {
                if (meals.getIsRequired() == 1) {
                    meals.setSelect(true);
                } else {
                    if (meals.getIsDefaultSelect() == 1) {
                        meals.setSelect(true);
                    } else {
                        meals.setSelect(false);
                    }
                }
                result.add(meals);
            }
        }
        return result;
    }

    //查询该砂锅菜品购物车信息
    public static DishInfo getPotDishCartDetail(DishInfo dishInfo,String orderNo) {
        List<DishNormsPriceInfo> list = dishInfo.getNormsPriceList();
        List<String> normsDataList = getNormsDataList(list);
        dishInfo.setNormsDataList(normsDataList);
        return dishInfo;
    }


    //菜品 查询购物车信息
    public static DishInfo getDishCartDetail(DishInfo dishInfo,String orderNo) {
        // The cart row for this order and dish, if there is one, supplies the overall count and
        // the default norms id.
        OrderCartDetailInfo cartDetail = OrderCartDetailLocalData.getOrderCartDetailByOrderNo(orderNo,dishInfo.getDishId());
        // When the dish is not in the cart, its counts keep whatever values the object already
        // had.
        if (cartDetail != null) {
            dishInfo.setSelectNumber(cartDetail.getSelectNumber());
            dishInfo.setSelectDefaultNormsId(cartDetail.getNormsId());
            List<DishNormsPriceInfo> list = dishInfo.getNormsPriceList();
            if (list != null && list.size() > 0) {
                // Per-norms cart rows are then matched to the dish's norms by normsId. For
                // example, norms S(5) and L(6) with one cart row for 6 with count 2 set L's count
                // to 2 and leave S as it was.
                List<OrderCartDetailInfo> subList = OrderCartDetailLocalData.getOrderCartNormsDetailByOrderNo(orderNo, dishInfo.getDishId());
                if (subList != null && subList.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        DishNormsPriceInfo norms = list.get(i);
                        for (OrderCartDetailInfo detail : subList) {
                            if (detail.getNormsId() == norms.getNormsId()) {
                                norms.setSelectNumber(detail.getSelectNumber());
                            }
                        }
                        // This writes the same object back at its index; the change was already
                        // made on norms itself.
                        list.set(i,norms);
                    }
                }
            }
        }
        // The norms names are rebuilt whether or not a cart row was found.
        List<String> normsDataList = getNormsDataList(dishInfo.getNormsPriceList());
        dishInfo.setNormsDataList(normsDataList);
        return dishInfo;
    }


    //菜品规格名称列表
    public static List<String> getNormsDataList(List<DishNormsPriceInfo> dishNormsPriceInfoList) {
        // Names follow the norms order; null or empty input gives an empty list, never null.
        List<String> list = new ArrayList<>();
        if (dishNormsPriceInfoList != null && dishNormsPriceInfoList.size() > 0) {
            for (DishNormsPriceInfo normsInfo : dishNormsPriceInfoList) {
                list.add(normsInfo.getNormsName());
            }
        }
        return list;
    }


}
