package gui.basictable;

/**
 * The column header model of a BasicTable. The table only stores it and hands it back.
 */
public interface BasicTableHeader
{
}
