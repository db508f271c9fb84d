/*
 * Factory for "country" fields that reuses the regions factory logic with its own type and layout.
 */
package com.renvofen.builder.components.regions;

import com.renvofen.builder.R;

public class CountryViewFactory extends RegionsViewFactory {
  public static final CountryViewFactory instanceFactory = new CountryViewFactory();
  protected CountryViewFactory() {
    super(CountryViewCell.kFieldType);
  }
  @Override
  public int cellIdentifier() {
    return R.layout.country_view_cell;
  }
}
