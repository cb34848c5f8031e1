/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package fm.qingting.radio;

public class RadioConfiguration
{
}
