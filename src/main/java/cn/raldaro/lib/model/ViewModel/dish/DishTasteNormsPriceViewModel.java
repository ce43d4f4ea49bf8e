/*
 * Holds a single string, tasteNormsType, which is null until set.
 */
package cn.raldaro.lib.model.ViewModel.dish;

public class DishTasteNormsPriceViewModel {
	private String tasteNormsType;

	public String getTasteNormsType() {
		return tasteNormsType;
	}

	public void setTasteNormsType(String tasteNormsType) {
		this.tasteNormsType = tasteNormsType;
	}
	
}
