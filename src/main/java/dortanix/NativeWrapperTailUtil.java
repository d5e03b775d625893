/*
 * Empty class with no members, so it declares nothing to call.
 */
package dortanix;

public class NativeWrapperTailUtil
{
}
