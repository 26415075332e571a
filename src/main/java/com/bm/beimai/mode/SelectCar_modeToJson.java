package com.bm.beimai.mode;

import java.io.Serializable;

/**
 * A picked car as JSON; the screens that name it only keep it in a field.
 */
public class SelectCar_modeToJson implements Serializable{
}
