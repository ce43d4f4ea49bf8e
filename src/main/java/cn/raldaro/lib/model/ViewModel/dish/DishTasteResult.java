/*
 * Pairs a list of taste class records with a list of taste records. Both are stored and returned
 * by reference, and nothing here groups tastes under their classes.
 */
package cn.raldaro.lib.model.ViewModel.dish;

import cn.raldaro.lib.model.bean.dish.TasteClassInfo;
import cn.raldaro.lib.model.bean.dish.TasteInfo;

import java.util.List;

public class DishTasteResult {

	/**
	 * 味型类信息
	 */
	private List<TasteClassInfo> tasteClassList;
	
	/**
	 * 味型信息
	 */
	private List<TasteInfo> tasteList;

	public List<TasteClassInfo> getTasteClassList() {
		return tasteClassList;
	}

	public void setTasteClassList(List<TasteClassInfo> tasteClassList) {
		this.tasteClassList = tasteClassList;
	}

	public List<TasteInfo> getTasteList() {
		return tasteList;
	}

	public void setTasteList(List<TasteInfo> tasteList) {
		this.tasteList = tasteList;
	}
}
