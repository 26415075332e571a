/*
 * Extends BaseResult with a public item list holding ProductDetailAllComment entries, a type from
 * the product package.
 */
package com.bm.beimai.entity.install_shop.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.ProductDetailAllComment;

import java.util.List;

/**
 * 安装店评论
 */
public class Result_InstallShopAllComment extends BaseResult {

    public List<ProductDetailAllComment> item;
}
