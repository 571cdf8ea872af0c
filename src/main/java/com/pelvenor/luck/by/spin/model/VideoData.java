/*
 * Empty class: no fields or methods, so its instances carry no data.
 */
package com.pelvenor.luck.by.spin.model;

public class VideoData {
}
