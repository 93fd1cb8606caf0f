/*
 * District area: adds nothing to DtoArea and only gives districts their own type.
 */
package com.jalrator.hyt.dto;

public class DtoDistrict extends DtoArea {
}
