/*
 * Paging metadata the server returns with each list: page size, current page, totals and sort
 * settings, with a toString for logging.
 */
package me.elverex.protocol;

public class Model {
	public String orderBy;
	public int pageSize;
	public int totalCount;
	public int totalPages;
	public int curPageNum;
	public String sortBy;

	@Override
	public String toString() {
		return "Model [orderBy=" + orderBy + ", pageSize=" + pageSize
				+ ", totalCount=" + totalCount + ", totalPages=" + totalPages
				+ ", curPageNum=" + curPageNum + ", sortBy=" + sortBy + "]";
	}
	
}
