/*
 * Stand-in for the app's backend, which can't be had: the in-memory state of the stand-in
 * server, seeded with a small data set (customers, lines, calls, device catalogue and plans).
 * Everything lives in memory and is lost when the server stops.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The stand-in's data. Callers synchronize on the instance. */
public final class BackendState {

    /** A customer account with its login password and the "Mis datos" profile. */
    public static final class Customer {
        public final String customerCode;
        public final String documentNumber;
        public final String firstNames;
        public final String lastNames;
        public final String billingPeriod;
        public String password;
        public String email;
        public String contactPhone;
        public String birthDate;
        public String gender;
        public boolean activeWorker;
        public String companyCode;
        public String departmentCode;
        public String provinceCode;
        public String districtCode;
        public String address;
        public String facebookCode = "";
        public String twitterCode = "";
        public String googleCode = "";
        /** Base64 JPEG photos from SubirImagenCliente; "" when there is none. */
        public String largeImage = "";
        public String mediumImage = "";
        public final List<Line> lines = new ArrayList<>();
        public final Set<String> favorites = new LinkedHashSet<>();
        public final List<CartItem> cart = new ArrayList<>();
        int nextCartPosition = 1;

        Customer(String customerCode, String documentNumber, String password, String firstNames,
                 String lastNames, String billingPeriod) {
            this.customerCode = customerCode;
            this.documentNumber = documentNumber;
            this.password = password;
            this.firstNames = firstNames;
            this.lastNames = lastNames;
            this.billingPeriod = billingPeriod;
        }
    }

    /** A contracted line ("Mis líneas"), with its billing periods and calls. */
    public static final class Line {
        public final String contractCode;
        public final String phoneNumber;
        public final String planCode;
        public final String deviceCode;
        public final String openingDate;
        public final String contractEndDate;
        public final String creditLimit;
        public final boolean hasDebt;
        public String alias = "";
        /** Base64 JPEG photos from GrabarLinea; "" when there is none. */
        public String largeImage = "";
        public String mediumImage = "";
        public final List<BillingPeriod> billingPeriods = new ArrayList<>();
        public final List<Call> calls = new ArrayList<>();

        Line(String contractCode, String phoneNumber, String planCode, String deviceCode,
             String openingDate, String contractEndDate, String creditLimit, boolean hasDebt) {
            this.contractCode = contractCode;
            this.phoneNumber = phoneNumber;
            this.planCode = planCode;
            this.deviceCode = deviceCode;
            this.openingDate = openingDate;
            this.contractEndDate = contractEndDate;
            this.creditLimit = creditLimit;
            this.hasDebt = hasDebt;
        }
    }

    public record BillingPeriod(String startDate, int period) { }

    public record Call(String destination, String subscriber, String date, String airtimeMinutes) { }

    public record Brand(String code, String name) { }

    public record Operator(String code, String name) { }

    public record Feature(String name, String description) { }

    /** A plan is sold by one operator, with the devices of that operator. */
    public record Plan(String code, String name, String operatorCode, double price, String color,
                       List<Feature> features) { }

    /** A device of the catalogue; features are keyed by the Caracteristica codes PR, CP, CF, SO, PA. */
    public record Device(String code, String name, String brandCode, String operatorCode, double listPrice,
                         Map<String, String> features) { }

    public record CartItem(String position, String deviceCode, String planCode) { }

    public record OrderItem(String deviceCode, String planCode, double price) { }

    public record Order(String orderNumber, String customerCode, String documentNumber, String ipAddress,
                        List<OrderItem> items, double total) { }

    public record SentInvoice(String customerCode, String phoneNumber, String month, String year, String email) { }

    public record Company(String code, String name) { }

    /** Each sol of the monthly plan price takes six soles off the device price, down to S/. 1.00. */
    static final double SUBSIDY_MONTHS = 6;

    final Map<String, Customer> customersByDocument = new LinkedHashMap<>();
    final Map<String, Customer> customersByCode = new LinkedHashMap<>();
    final Map<String, Company> companies = new LinkedHashMap<>();
    final Map<String, Brand> brands = new LinkedHashMap<>();
    final Map<String, Operator> operators = new LinkedHashMap<>();
    final Map<String, Plan> plans = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<SentInvoice> sentInvoices = new ArrayList<>();
    final String contentVersion = "3";
    int nextOrderNumber = 100001;

    BackendState() {
        seedCatalogue();
        seedCustomers();
    }

    /** The device's price when bought with the given plan. */
    static double devicePrice(Device device, Plan plan) {
        double price = device.listPrice() - plan.price() * SUBSIDY_MONTHS;
        return Math.max(1.0, Math.round(price * 100) / 100.0);
    }

    /** Plans sold with the device: those of its operator. */
    List<Plan> plansFor(Device device) {
        List<Plan> result = new ArrayList<>();
        for (Plan plan : plans.values()) {
            if (plan.operatorCode().equals(device.operatorCode())) {
                result.add(plan);
            }
        }
        return result;
    }

    private void seedCatalogue() {
        brand("SAM", "Samsung");
        brand("APL", "Apple");
        brand("MOT", "Motorola");
        brand("XIA", "Xiaomi");
        brand("HUA", "Huawei");

        operator("TNV", "Telenova");
        operator("AND", "Andina Móvil");
        operator("PAC", "Pacífico Cel");

        plan("TNV29", "Telenova Conecta", "TNV", 29.90, "#e02121", "300 min", "3 GB", "100 SMS");
        plan("TNV59", "Telenova Plus", "TNV", 59.90, "#c0181f", "Ilimitados", "12 GB", "Ilimitados");
        plan("TNV99", "Telenova Total", "TNV", 99.90, "#8e0f14", "Ilimitados", "40 GB", "Ilimitados");
        plan("AND35", "Andina Básico", "AND", 35.00, "#1f7a3a", "400 min", "4 GB", "200 SMS");
        plan("AND69", "Andina Libre", "AND", 69.00, "#176030", "Ilimitados", "15 GB", "Ilimitados");
        plan("AND129", "Andina Max", "AND", 129.00, "#0f4522", "Ilimitados", "60 GB", "Ilimitados");
        plan("PAC25", "Pacífico Social", "PAC", 25.00, "#1565c0", "200 min", "2 GB", "50 SMS");
        plan("PAC55", "Pacífico Libre", "PAC", 55.00, "#0d4f9e", "Ilimitados", "10 GB", "Ilimitados");
        plan("PAC149", "Pacífico Premium", "PAC", 149.00, "#08356b", "Ilimitados", "80 GB", "Ilimitados");

        device("EQ001", "Samsung Galaxy A14", "SAM", "TNV", 699.00, "Exynos 850", "50 MP", "13 MP", "Android 13", "6.6 pulgadas");
        device("EQ002", "Samsung Galaxy A34", "SAM", "AND", 1199.00, "Dimensity 1080", "48 MP", "13 MP", "Android 13", "6.6 pulgadas");
        device("EQ003", "Samsung Galaxy A54", "SAM", "PAC", 1699.00, "Exynos 1380", "50 MP", "32 MP", "Android 13", "6.4 pulgadas");
        device("EQ004", "Samsung Galaxy S23", "SAM", "TNV", 3499.00, "Snapdragon 8 Gen 2", "50 MP", "12 MP", "Android 13", "6.1 pulgadas");
        device("EQ005", "Samsung Galaxy S23 Ultra", "SAM", "AND", 5299.00, "Snapdragon 8 Gen 2", "200 MP", "12 MP", "Android 13", "6.8 pulgadas");
        device("EQ006", "Apple iPhone 13", "APL", "PAC", 3299.00, "A15 Bionic", "12 MP", "12 MP", "iOS 16", "6.1 pulgadas");
        device("EQ007", "Apple iPhone 14", "APL", "TNV", 3999.00, "A15 Bionic", "12 MP", "12 MP", "iOS 16", "6.1 pulgadas");
        device("EQ008", "Apple iPhone 14 Pro", "APL", "AND", 5499.00, "A16 Bionic", "48 MP", "12 MP", "iOS 16", "6.1 pulgadas");
        device("EQ009", "Apple iPhone SE", "APL", "PAC", 2199.00, "A15 Bionic", "12 MP", "7 MP", "iOS 16", "4.7 pulgadas");
        device("EQ010", "Motorola Moto E13", "MOT", "TNV", 399.00, "Unisoc T606", "13 MP", "5 MP", "Android 13 Go", "6.5 pulgadas");
        device("EQ011", "Motorola Moto G23", "MOT", "AND", 649.00, "Helio G85", "50 MP", "16 MP", "Android 13", "6.5 pulgadas");
        device("EQ012", "Motorola Moto G53", "MOT", "PAC", 849.00, "Snapdragon 480+", "50 MP", "8 MP", "Android 13", "6.5 pulgadas");
        device("EQ013", "Motorola Edge 40", "MOT", "TNV", 1999.00, "Dimensity 8020", "50 MP", "32 MP", "Android 13", "6.55 pulgadas");
        device("EQ014", "Xiaomi Redmi 12C", "XIA", "AND", 499.00, "Helio G85", "50 MP", "5 MP", "Android 12", "6.71 pulgadas");
        device("EQ015", "Xiaomi Redmi Note 12", "XIA", "PAC", 899.00, "Snapdragon 685", "50 MP", "13 MP", "Android 13", "6.67 pulgadas");
        device("EQ016", "Xiaomi Redmi Note 12 Pro", "XIA", "TNV", 1399.00, "Dimensity 1080", "50 MP", "16 MP", "Android 12", "6.67 pulgadas");
        device("EQ017", "Xiaomi 13T", "XIA", "AND", 2299.00, "Dimensity 8200 Ultra", "50 MP", "20 MP", "Android 13", "6.67 pulgadas");
        device("EQ018", "Huawei nova Y61", "HUA", "PAC", 599.00, "Kirin 710A", "50 MP", "5 MP", "EMUI 12", "6.52 pulgadas");
        device("EQ019", "Huawei nova 11i", "HUA", "TNV", 1099.00, "Snapdragon 680", "48 MP", "16 MP", "EMUI 13", "6.8 pulgadas");
        device("EQ020", "Huawei P60 Pro", "HUA", "AND", 4499.00, "Snapdragon 8+ Gen 1", "48 MP", "13 MP", "EMUI 13.1", "6.67 pulgadas");
        device("EQ021", "Samsung Galaxy A04e", "SAM", "PAC", 449.00, "Helio P35", "13 MP", "5 MP", "Android 12", "6.5 pulgadas");
        device("EQ022", "Motorola Moto G84", "MOT", "TNV", 1299.00, "Snapdragon 695", "50 MP", "16 MP", "Android 13", "6.55 pulgadas");
        device("EQ023", "Xiaomi Poco X5", "XIA", "PAC", 1199.00, "Snapdragon 695", "48 MP", "13 MP", "Android 12", "6.67 pulgadas");
        device("EQ024", "Apple iPhone 15", "APL", "TNV", 4599.00, "A16 Bionic", "48 MP", "12 MP", "iOS 17", "6.1 pulgadas");

        companies.put("EMP01", new Company("EMP01", "Andes Logística S.A.C."));
        companies.put("EMP02", new Company("EMP02", "Pacífico Retail S.A."));
        companies.put("EMP03", new Company("EMP03", "Sierra Consultores E.I.R.L."));
    }

    private void seedCustomers() {
        Customer maria = customer("CL00123", "45781236", "Clave2024", "María Elena", "Quispe Rojas", "15");
        maria.email = "maria.quispe@correo.example";
        maria.contactPhone = "987654321";
        maria.birthDate = "14.03.1988";
        maria.gender = "2";
        maria.activeWorker = true;
        maria.companyCode = "EMP01";
        maria.departmentCode = "150000";
        maria.provinceCode = "150100";
        maria.districtCode = "150101";
        maria.address = "Jr. de la Unión 456";
        maria.favorites.add("EQ004");
        Line mariaMain = line(maria, "CT-200101", "987654321", "TNV59", "EQ004", "10.01.2025", "10.01.2027", "300.00", false);
        mariaMain.alias = "Mi celular";
        mariaMain.calls.add(new Call("Móvil Telenova", "991234567", "02.11.2026 09:14", "3.5"));
        mariaMain.calls.add(new Call("Fijo local", "014261111", "03.11.2026 12:40", "1.2"));
        mariaMain.calls.add(new Call("Móvil otro operador", "956781234", "05.11.2026 18:05", "12.0"));
        mariaMain.calls.add(new Call("Larga distancia nacional", "054231000", "08.11.2026 20:30", "6.8"));
        Line mariaSecond = line(maria, "CT-200102", "987650012", "TNV29", "EQ010", "22.06.2025", "22.06.2027", "100.00", false);
        mariaSecond.calls.add(new Call("Móvil Telenova", "987654321", "04.11.2026 07:55", "2.0"));
        mariaSecond.calls.add(new Call("Móvil otro operador", "944556677", "09.11.2026 16:20", "4.4"));

        Customer jose = customer("CL00456", "29654871", "Misti1234", "José Luis", "Mamani Flores", "05");
        jose.email = "jose.mamani@correo.example";
        jose.contactPhone = "959112233";
        jose.birthDate = "02.08.1979";
        jose.gender = "1";
        jose.activeWorker = false;
        jose.companyCode = "";
        jose.departmentCode = "040000";
        jose.provinceCode = "040100";
        jose.districtCode = "040101";
        jose.address = "Calle Mercaderes 210";
        Line joseMain = line(jose, "CT-300201", "959112233", "AND69", "EQ017", "03.03.2024", "03.03.2026", "250.00", true);
        joseMain.calls.add(new Call("Móvil Andina", "958001122", "01.11.2026 10:00", "8.1"));
        joseMain.calls.add(new Call("Fijo local", "054201234", "06.11.2026 11:30", "2.7"));
        joseMain.calls.add(new Call("Internacional", "0056223334444", "10.11.2026 22:15", "15.3"));

        Customer ana = customer("CL00789", "70234519", "Lima7890", "Ana Sofía", "Torres Vega", "25");
        ana.email = "ana.torres@correo.example";
        ana.contactPhone = "945678123";
        ana.birthDate = "30.11.1995";
        ana.gender = "2";
        ana.activeWorker = true;
        ana.companyCode = "EMP02";
        ana.departmentCode = "150000";
        ana.provinceCode = "150100";
        ana.districtCode = "150122";
        ana.address = "Av. Larco 1020";
        Line anaMain = line(ana, "CT-400301", "945678123", "PAC55", "EQ015", "15.09.2025", "15.09.2027", "150.00", false);
        anaMain.calls.add(new Call("Móvil Pacífico", "945000111", "07.11.2026 08:45", "1.5"));
        anaMain.calls.add(new Call("Móvil otro operador", "987654321", "11.11.2026 19:10", "9.9"));
    }

    private Customer customer(String code, String dni, String password, String firstNames, String lastNames,
                              String billingPeriod) {
        Customer customer = new Customer(code, dni, password, firstNames, lastNames, billingPeriod);
        customersByDocument.put(dni, customer);
        customersByCode.put(code, customer);
        return customer;
    }

    /** A line with the last three billing periods before December 2026. */
    private Line line(Customer customer, String contract, String phone, String planCode, String deviceCode,
                      String opening, String end, String creditLimit, boolean hasDebt) {
        Line line = new Line(contract, phone, planCode, deviceCode, opening, end, creditLimit, hasDebt);
        line.billingPeriods.add(new BillingPeriod("01.09.2026", 202609));
        line.billingPeriods.add(new BillingPeriod("01.10.2026", 202610));
        line.billingPeriods.add(new BillingPeriod("01.11.2026", 202611));
        customer.lines.add(line);
        return line;
    }

    private void brand(String code, String name) {
        brands.put(code, new Brand(code, name));
    }

    private void operator(String code, String name) {
        operators.put(code, new Operator(code, name));
    }

    private void plan(String code, String name, String operatorCode, double price, String color,
                      String minutes, String data, String sms) {
        List<Feature> features = List.of(new Feature("Minutos", minutes), new Feature("Internet", data),
                new Feature("SMS", sms));
        plans.put(code, new Plan(code, name, operatorCode, price, color, features));
    }

    private void device(String code, String name, String brandCode, String operatorCode, double listPrice,
                        String processor, String rearCamera, String frontCamera, String system, String screen) {
        Map<String, String> features = new LinkedHashMap<>();
        features.put("PR", processor);
        features.put("CP", rearCamera);
        features.put("CF", frontCamera);
        features.put("SO", system);
        features.put("PA", screen);
        devices.put(code, new Device(code, name, brandCode, operatorCode, listPrice, features));
    }
}
