package aeps.payment2;

/**
 * Empty class with no members.
 */
public class ReportMarker {
}
