package cn.raldaro.lib.model.ViewModel.dish;

/**
 * Holds one taste name with a selected flag, which is false until set.
 */
public class DishTasteViewModel {

	/**
	 * 味型名称
	 */
	private String tasteName;
	
	/**
	 * Under JavaBeans naming, isSelected and setSelected expose this flag as the property
	 * selected.
	 */
	private boolean isSelected;

	public String getTasteName() {
		return tasteName;
	}

	public void setTasteName(String tasteName) {
		this.tasteName = tasteName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
}
