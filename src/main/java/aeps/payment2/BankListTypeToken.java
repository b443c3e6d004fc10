package aeps.payment2;

import java.util.ArrayList;

public final class BankListTypeToken extends e.j.e.f0.a<ArrayList<ReportMarker>> {
}
