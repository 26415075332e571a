/*
 * Extends BaseResult and carries the response payload as PickCar entries in the item list.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.PickCar;

import java.util.List;

public class Result_GetPickCarInfo extends BaseResult {

    public List<PickCar> item;
}
