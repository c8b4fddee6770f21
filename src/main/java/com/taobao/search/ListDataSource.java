/*
 * Contract through which a paged list gets its page, counts, filter and sort info, header and
 * footer groups, item and group positions, and mode.
 */
package com.taobao.search;

public interface ListDataSource
{
  public abstract void setPage(int i);

  public abstract int getCount();

  public abstract int getTotal();

  public abstract PageInfo getFilters();

  public abstract PageInfo getSorts();

  public abstract ItemGroup getHeader();

  public abstract ItemGroup getFooter();

  public abstract int indexOfItem(ProductSearch item);

  public abstract int indexOfGroup(ItemQuery group);

  public abstract int getMode();
}
