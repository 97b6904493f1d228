/*
 * Builds a new CommandBuilder on each call by mapping a PrinterModel to its writer class; the
 * other enums declared here are plain value sets with no logic.
 */
package app.printer.command;

public class PrinterFactory {

    /**
     * A null model makes the enum switch throw NullPointerException; StarPRNT and every value
     * without its own case, None included, get a StandardCommandWriter.
     */
    public static CommandBuilder create(PrinterModel model) {
        CommandBuilder builder;
        switch (model) {
            case StarPRNT:
                builder = new StandardCommandWriter();
                break;

            case StarPRNTL:
                builder = new FlagCommandWriter();
                break;

            case StarLine:
                builder = new StarLineCommandWriter();
                break;

            case StarGraphic:
                builder = new ToggleCommandWriter();
                break;

            case EscPos:
                builder = new EscPosPrinter();
                break;

            case EscPosMobile:
                builder = new EscPosMobilePrinter();
                break;

            case StarDotImpact:
                builder = new AltFlagCommandWriter();
                break;

            default:
                builder = new StandardCommandWriter();
                break;
        }

        return builder;
    }

    public enum PopType {
        None, POP1
    }

    public enum DrawerKind {
        None, SCD222
    }

    public enum PosPeripheral {
        None, APS10, APS12, APS20
    }

    /**
     * None is the only constant without a case in create, so it falls to the default branch.
     */
    public enum PrinterModel {
        None, StarPRNT, StarPRNTL, StarLine, StarGraphic, EscPos, EscPosMobile, StarDotImpact
    }
}
