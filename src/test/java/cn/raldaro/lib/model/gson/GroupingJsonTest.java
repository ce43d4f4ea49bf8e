package cn.raldaro.lib.model.gson;

import static org.junit.Assert.assertEquals;

import cn.raldaro.lib.model.ViewModel.desk.DeskResultList;
import cn.raldaro.lib.model.ViewModel.dish.DishResultListInfo;
import cn.raldaro.lib.model.bean.desk.DeskClassInfo;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;
import cn.raldaro.lib.model.bean.dish.DishInfo;
import cn.raldaro.lib.model.bean.dish.DishMealsGroupInfo;
import cn.raldaro.lib.model.bean.dish.DishMealsInfo;
import cn.raldaro.lib.model.bean.store.StorePaymentInfo;
import cn.raldaro.lib.model.bean.store.StorePaymentTypeInfo;
import cn.raldaro.lib.model.cache.PaymentLocalData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The header-and-rows lists DeskJson, DishesJson and PaymentJson build from what the screens get from the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupingJsonTest {

    private static final Gson GSON = new Gson();

    /** A header row as [name], any other row by its name; a chosen set-meal item gets a "+". */
    private static List<String> rows(List<?> list) {
        List<String> rows = new ArrayList<>();
        for (Object row : list) {
            if (row instanceof DeskClassInfo) rows.add("[" + ((DeskClassInfo) row).getDeskTypeName() + "]");
            else if (row instanceof DeskInfo) rows.add(((DeskInfo) row).getDeskName());
            else if (row instanceof DishClassInfo) rows.add("[" + ((DishClassInfo) row).getDishTypeName() + "]");
            else if (row instanceof DishInfo) rows.add(((DishInfo) row).getDishName());
            else if (row instanceof DishMealsGroupInfo) rows.add("[" + ((DishMealsGroupInfo) row).getGroupName() + "]");
            else if (row instanceof DishMealsInfo) rows.add(((DishMealsInfo) row).getDishName() + (((DishMealsInfo) row).isSelect() ? "+" : ""));
            else if (row instanceof StorePaymentTypeInfo) rows.add("[" + ((StorePaymentTypeInfo) row).getTypeName() + "]");
            else rows.add(((StorePaymentInfo) row).getPayName());
        }
        return rows;
    }

    // desk/list: desk 9 has no class of its own.
    private static final String DESKS = "\"deskList\":[{\"deskName\":\"A1\",\"deskTypeId\":1},"
            + "{\"deskName\":\"B1\",\"deskTypeId\":2},{\"deskName\":\"A2\",\"deskTypeId\":1},{\"deskName\":\"X9\",\"deskTypeId\":9}]";

    @Test
    public void desksFollowTheirClassOrStandAloneWithoutClasses() {
        DeskResultList classed = GSON.fromJson("{\"deskClassList\":[{\"deskTypeId\":1,\"deskTypeName\":\"大厅\"},"
                + "{\"deskTypeId\":2,\"deskTypeName\":\"包间\"}]," + DESKS + "}", DeskResultList.class);
        assertEquals(Arrays.asList("[大厅]", "A1", "A2", "[包间]", "B1"), rows(DeskJson.getDeskDataAdapter(classed)));
        DeskResultList bare = GSON.fromJson("{" + DESKS + "}", DeskResultList.class);
        assertEquals(Arrays.asList("A1", "B1", "A2", "X9"), rows(DeskJson.getDeskDataAdapter(bare)));
    }

    // dish/list: class 2 is the first-order pot class; dish X9 has no class of its own.
    private static final String HOT = "{\"dishClassId\":1,\"dishTypeName\":\"热菜\"}";
    private static final String POT = "{\"dishClassId\":2,\"dishTypeName\":\"砂锅\",\"isFirstOrder\":1,\"isPot\":1}";
    private static final String DISHES = "\"dishList\":[{\"dishId\":11,\"dishName\":\"鱼香肉丝\",\"dishClassId\":1},"
            + "{\"dishId\":21,\"dishName\":\"砂锅粥\",\"dishClassId\":2},{\"dishId\":12,\"dishName\":\"宫保鸡丁\",\"dishClassId\":1},"
            + "{\"dishId\":99,\"dishName\":\"X9\",\"dishClassId\":9}]";

    private static DishResultListInfo menu(String classes) {
        return GSON.fromJson("{" + classes + DISHES + "}", DishResultListInfo.class);
    }

    @Test
    public void dishesFollowTheirClassAndTheFilterKeepsFirstOrderClasses() {
        String classes = "\"dishClassList\":[" + HOT + "," + POT + "],";
        assertEquals(Arrays.asList("[热菜]", "鱼香肉丝", "宫保鸡丁", "[砂锅]", "砂锅粥"),
                rows(DishesJson.getDishesDataAdapter(menu(classes), false, "A1")));
        assertEquals(Arrays.asList("[砂锅]", "砂锅粥"), rows(DishesJson.getDishesDataAdapter(menu(classes), true, "A1")));
    }

    @Test
    public void bigClassesListTheirSubClassesInTurn() {
        String categories = "\"dishCategoryList\":[{\"cateId\":1,\"subClassList\":[" + HOT + "]},"
                + "{\"cateId\":2,\"subClassList\":[" + POT + "]}],";
        assertEquals(Arrays.asList("[热菜]", "鱼香肉丝", "宫保鸡丁", "[砂锅]", "砂锅粥"),
                rows(DishesJson.getBigClassDishesDataAdapter(menu(categories), false, "A1")));
        assertEquals(Arrays.asList("[砂锅]", "砂锅粥"),
                rows(DishesJson.getBigClassDishesDataAdapter(menu(categories), true, "A1")));
    }

    @Test
    public void withoutClassesEveryDishIsListedBare() {
        List<String> all = Arrays.asList("鱼香肉丝", "砂锅粥", "宫保鸡丁", "X9");
        assertEquals(all, rows(DishesJson.getDishesDataAdapter(menu(""), true, "A1")));
        assertEquals(all, rows(DishesJson.getBigClassDishesDataAdapter(menu(""), false, "A1")));
        assertEquals(all, rows(DishesJson.getPotDishesDataAdapter(menu(""), "A1")));
    }

    @Test
    public void potListHoldsOnlyTheDishesOfPotClasses() {
        String classes = "\"dishClassList\":[" + HOT + "," + POT + "],";
        assertEquals(Arrays.asList("砂锅粥"), rows(DishesJson.getPotDishesDataAdapter(menu(classes), "A1")));
    }

    @Test
    public void quickOrderDishesTakeTheirClassKeyInClassOrder() {
        DishResultListInfo menu = menu("\"dishClassList\":[" + HOT + "," + POT + "],");
        List<DishClassInfo> classes = DishesJson.getPosClassDataAdapter(menu.getDishClassList());
        List<String> keyed = new ArrayList<>();
        for (DishInfo dish : DishesJson.getPosDishesDataAdapter(menu.getDishList(), classes)) {
            keyed.add(dish.getDishName() + "@" + dish.getDishClassUId());
        }
        assertEquals(Arrays.asList("鱼香肉丝@class1", "宫保鸡丁@class1", "砂锅粥@class2"), keyed);
    }

    @Test
    public void setMealItemsFollowTheirGroupChosenWhenRequiredOrDefault() {
        DishInfo meal = GSON.fromJson("{\"dishName\":\"套餐\",\"mealsGroupList\":[{\"groupId\":1,\"groupName\":\"主食\"},"
                + "{\"groupId\":2,\"groupName\":\"饮料\"}],\"mealsList\":[{\"dishName\":\"米饭\",\"groupId\":1,\"isRequired\":1},"
                + "{\"dishName\":\"可乐\",\"groupId\":2},{\"dishName\":\"面\",\"groupId\":1,\"isDefaultSelect\":1},"
                + "{\"dishName\":\"X9\",\"groupId\":9}]}", DishInfo.class);
        assertEquals(Arrays.asList("[主食]", "米饭+", "面+", "[饮料]", "可乐"), rows(DishesJson.getDishesMealsDataAdapter(meal)));
    }

    /** The store's payment methods as the store config sends them, cached the way the app caches them. */
    private static void payments() {
        List<StorePaymentInfo> list = GSON.fromJson("[{\"payId\":1,\"payName\":\"现金\",\"payType\":1,\"isRecharge\":1},"
                + "{\"payId\":2,\"payName\":\"会员折扣\",\"payType\":3,\"isPaid\":1},"
                + "{\"payId\":3,\"payName\":\"微信\",\"payType\":2,\"isPaid\":2,\"isRecharge\":1,\"isUserSelf\":1}]",
                new TypeToken<List<StorePaymentInfo>>() { }.getType());
        PaymentLocalData.addPayment(list);
    }

    @Test
    public void cashierListPutsDiscountsFirstThenTheOtherMethods() {
        payments();
        assertEquals(Arrays.asList("[优惠]", "会员折扣", "[付款方式]", "现金", "微信"), rows(PaymentJson.getPaymentListDataAdapter()));
    }

    @Test
    public void selfServiceListHasOnlyThePaymentHeaderAndItsMethods() {
        payments();
        assertEquals(Arrays.asList("[付款方式]", "微信"), rows(PaymentJson.getUserSelfPaymentListDataAdapter()));
    }

    @Test
    public void rechargeListHasNoHeaders() {
        payments();
        assertEquals(Arrays.asList("现金", "微信"), rows(PaymentJson.getRechargePaymentListDataAdapter()));
    }
}
