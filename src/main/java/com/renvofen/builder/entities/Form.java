/*
 * Declares an empty form type that holds no state and defines no behaviour.
 */
package com.renvofen.builder.entities;

public class Form {

}
