/*
 * Declares an empty class with no fields or methods.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class IsBuy
{
}
