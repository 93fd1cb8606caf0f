/*
 * City area: adds nothing to DtoArea and only gives cities their own type.
 */
package com.jalrator.hyt.dto;

public class DtoCity extends DtoArea {
}
