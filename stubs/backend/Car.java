// Part of the backend stand-in (see BackendServer): the car a request is for — its ids as sent
// (carbrandid / factoryid / carmodelid / caryearid or partsyearid), completed from the car tree.
package backend;

import com.alibaba.fastjson.JSONObject;

final class Car {
    long brand, factory, model, year;

    static Car of(Controller c, Req r) {
        Car car = new Car();
        car.brand = r.num("carbrandid", 0);
        car.factory = r.num("factoryid", 0);
        car.model = r.num("carmodelid", 0);
        car.year = r.num("caryearid", r.num("partsyearid", 0));
        IndexApi index = (IndexApi) c.server.controller("index");
        if (car.year != 0) {
            JSONObject[] y = index.carYear(car.year);
            if (y != null) {
                car.brand = y[0].getLongValue("id");
                car.factory = y[1].getLongValue("id");
                car.model = y[2].getLongValue("id");
            }
        } else if (car.model != 0) {
            JSONObject[] m = index.model(car.model);
            if (m != null) {
                car.brand = m[0].getLongValue("id");
                car.factory = m[1].getLongValue("id");
            }
        }
        return car;
    }
}
