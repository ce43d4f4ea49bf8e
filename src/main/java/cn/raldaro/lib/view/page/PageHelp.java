package cn.raldaro.lib.view.page;

/**
 * 分页，帮助类
 */
public class PageHelp {

	/**
	 * 获取分页信息
	 * @param pageNo 当前第几页
	 * @param pageSize 每页显示条数
	 * @param totalPage 总页数
	 * @param totalRecord 总记录数
	 * @param maxPageSize 设置最多显示多少个按钮
	 * @return 分页信息
	 */
	public static PageInfo getPageData(int pageNo, int pageSize, int totalPage, int totalRecord, int maxPageSize) {
		//如果页码大于总页数则回到第一页
		if (pageNo > totalPage) {
			pageNo = 1;
		}
		//默认显示6个分页按钮
		if (maxPageSize <= 0) {
			maxPageSize = 6;
		}

		//定义pageList内容的开头数字和结尾数字
		int pageRev = 1, pageNext = totalPage > 0 ? maxPageSize : 0;
		//总页数不超过按钮数时，从第一页显示到maxPageSize；总页数为0时不显示按钮
		if (totalPage > maxPageSize) {
			//开头数字为当前页前两页，最小为1
			pageRev = pageNo - 2;
			pageRev = pageRev > 0 ? pageRev : 1;
			//结尾数字为当前页后三页，超过maxPageSize时才采用，且不超过总页数
			int end = pageNo + 3;
			// Example with maxPageSize 6 and totalPage 20: pageNo 5 gives buttons 3 to 8; pageNo 2
			// keeps the default end, 1 to 6; pageNo 19 is capped at 20, giving 17 to 20.
			if (end > maxPageSize) {
				if (end > totalPage) {
					pageNext = totalPage;
				} else {
					pageNext = end;
				}
			}
		}
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPageNo(pageNo);
		pageInfo.setPageSize(pageSize);
		pageInfo.setPageRev(pageRev);
		pageInfo.setPageNext(pageNext);
		pageInfo.setTotalPage(totalPage);
		pageInfo.setTotalRecord(totalRecord);
		return pageInfo;
	}
}
